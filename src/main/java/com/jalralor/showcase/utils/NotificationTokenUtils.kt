package com.jalralor.showcase.utils

import android.app.Activity
import android.util.Log

import com.jalralor.showcase.persistent.KeyKeeper
import com.jalralor.showcase.stubs.PushTokenService
import com.jalralor.showcase.webservices.Server
import com.jalralor.showcase.webservices.WebServices

import java.io.IOException
import java.net.URLEncoder

/**
 * The device's push notification token: read from the push service, then registered with the
 * show's web service.
 */
class NotificationTokenUtils {

    /** Receives the device's push token. */
    fun interface TokenCallback {
        fun onToken(token: String)
    }

    class FireBase {
        class NotificationToken {
            companion object {
                /** Hands the device's push token (one per install) to the callback. */
                @JvmStatic
                fun GetToken(activity: Activity, callback: TokenCallback) {
                    // The token is read synchronously, and the callback runs on the caller's
                    // thread.
                    callback.onToken(PushTokenService.getToken(activity.applicationContext))
                }
            }
        }
    }

    class ColdFusion {
        /** Sends the token with the badge id and the show key to the web service, off the main thread. */
        class AddTokenToColdFusion(activity: Activity) : TokenCallback {
            /**
             * Only the application context is kept, so the activity can be released while the
             * request thread runs.
             */
            private val context = activity.applicationContext

            override fun onToken(token: String) {
                val keys = KeyKeeper.getInstance(context)
                // Each value is encoded as UTF-8, so a '&' or '=' in the token or a key can't
                // split the query.
                val url = WebServices.getInstance(context).getApiUrl("addNotificationToken") +
                        "&token=" + URLEncoder.encode(token, "UTF-8") +
                        "&badge_Id=" + URLEncoder.encode(keys.userBadgeID, "UTF-8") +
                        "&event=" + URLEncoder.encode(keys.showKey, "UTF-8")
                // Network calls can't run on the main thread. A failed send is only logged and is
                // not retried.
                Thread {
                    try {
                        Server().run(url)
                    } catch (e: IOException) {
                        Log.e("NotificationToken", "Token not sent: $e")
                    }
                }.start()
            }
        }
    }
}
