package com.jalralor.showcase.ui1.polling

import android.app.Activity
import com.jalralor.showcase.persistent.KeyKeeper
import com.jalralor.showcase.webservices.Server
import com.jalralor.showcase.webservices.WebServices
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Poll calls to the show's web service. Each blocks (call it off the main thread) and is true
 * only when the service answers SUCCESS true; any error gives false.
 */
object PollingHelper {

    /** Opens (active 1) or closes (active 0) a poll question; speakers only. */
    @JvmStatic
    fun activateDeactivatePolling(activity: Activity, questionKey: String, active: Int): Boolean =
        call(activity, "activateDeactivatePolling", "question_key" to questionKey, "active" to active.toString())

    /** Sends the user's choice for a poll question. */
    @JvmStatic
    fun submitPollAnswer(activity: Activity, questionKey: String, answerKey: String): Boolean {
        // The badge and show key come from the kept keys.
        val keys = KeyKeeper.getInstance(activity.applicationContext)
        return call(activity, "submitPollAnswer", "question_key" to questionKey, "answer_key" to answerKey,
            "badge_Id" to keys.userBadgeID, "event" to keys.showKey)
    }

    /**
     * Each pair is URL-encoded and appended as "&name=value" after the method URL; e.g. ("active",
     * "1") adds "&active=1".
     */
    private fun call(activity: Activity, method: String, vararg params: Pair<String, String>): Boolean = try {
        val url = WebServices.getInstance(activity.applicationContext).getApiUrl(method) +
                params.joinToString("") { "&" + it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        // A missing SUCCESS reads as false; a reply that isn't a JSON object throws and ends in
        // the catch.
        JSONObject(Server().run(url)).optBoolean("SUCCESS", false)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
