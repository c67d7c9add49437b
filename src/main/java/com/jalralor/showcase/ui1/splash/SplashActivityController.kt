package com.jalralor.showcase.ui1.splash

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import android.widget.ImageView

import com.jalralor.showcase.R
import com.jalralor.showcase.constant.Defines
import com.jalralor.showcase.dbdownload.SetupInfoAsyncTask
import com.jalralor.showcase.persistent.Database
import com.jalralor.showcase.ui1.dialogs.CloseAppAlertDialog
import com.jalralor.showcase.ui1.splash.activities.ContainerShowListingActivity
import com.jalralor.showcase.ui1.splash.activities.ShowSelectionActivity
import com.jalralor.showcase.ui1.splash.activities.SplashClientLevelActivity
import com.jalralor.showcase.ui1.splash.activities.SplashShowLevelActivity
import com.jalralor.showcase.utils.ActivityUtils
import com.jalralor.showcase.utils.JsonUtil
import com.jalralor.showcase.webservices.Server
import com.jalralor.showcase.webservices.type.TextWebservices

import java.io.IOException

/**
 * Activity-level logic for the splash / startup flow.
 *
 *  1. **Client apps** — runs the setup info task, downloads the client shows
 *     and navigates to the show selector.
 *  2. **Other apps** — downloads the show listing and navigates to the
 *     container show listing.
 *  3. [startSplashActivity] picks the show-level or client-level splash screen
 *     depending on whether a current show database exists.
 *
 * Extension functions use `Activity` as receiver so they can call
 * `applicationContext` and lifecycle methods directly.
 */
class SplashActivityController {
    /**
     * Companion object housing the Activity extension functions.
     */
    companion object {
        /** Resolves the correct splash image based on device class and assigns it to the view. */
        @JvmStatic
        fun Activity.loadSplashImage(imageView: ImageView) {
            if (with(ActivityUtils) { isTablet() }) {
                imageView.setImageResource(R.drawable.launch_al)
            } else {
                imageView.setImageResource(R.drawable.launch_ap)
            }
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        /** Starts the splash activity variant matching whether a current show database exists. */
        @JvmStatic
        fun Activity.startSplashActivity() {
            // With no current show database, the client-level splash is opened. Otherwise the
            // show-level splash is opened.
            if (Database.getInstance(applicationContext).getCurrentShowDatabase() == null) {
                startActivity(Intent(this, SplashClientLevelActivity::class.java))
                // finish() follows startActivity in both branches, so the splash is not left on
                // the back stack.
                finish()
            } else {
                startActivity(Intent(this, SplashShowLevelActivity::class.java))
                finish()
            }
        }

        /**
         * Downloads the show data needed to start and navigates on:
         *  1. Client apps      – runs the setup info task, then saves the client shows
         *                        and opens the show selection.
         *  2. Other apps       – saves the show listing and opens the container listing.
         */
        @JvmStatic
        fun Activity.downloadDataToStart() {
            if (!Defines.isClientApps()) {
                // The network call and the file write run on a worker thread, keeping blocking I/O
                // off the main thread.
                Thread {
                    try {
                        val showListString = TextWebservices.getInstance(applicationContext).showListing
                        JsonUtil.saveShowJson(this, Server().run(showListString), "containerShowsJSON.txt")
                        loadFinishUiPositive()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        runOnUiThread { loadFinishUiNegative(this, "") }
                    }
                }.start()

            } else {
                // The first callback is empty. Only the completion callback drives navigation.
                val setupInfoAsyncTask = SetupInfoAsyncTask(this,{},{
                        setupInfoResult ->
                    if (setupInfoResult.hasError()) {
                        loadFinishUiNegative(this, setupInfoResult.errorMessage)
                    } else {
                        // The client show download also runs on a new thread, started from the
                        // task's completion callback.
                        Thread {
                            val clientShows = TextWebservices.getInstance(
                                this@downloadDataToStart
                            ).clientShows
                            try {
                                JsonUtil.saveShowJson(this, Server().run(clientShows), "clientShowsJSON.txt")
                            } catch (e: IOException) {
                                e.printStackTrace()
                                runOnUiThread { loadFinishUiNegative(this,"Unable to retrieve shows. Please make sure your network connection is stable") }
                                return@Thread
                            }
                            startActivity(Intent(this, ShowSelectionActivity::class.java))
                            finish()

                        }.start()
                    }
                })
                // The task is executed only when it is not already running.
                if (setupInfoAsyncTask.status != AsyncTask.Status.RUNNING)
                    setupInfoAsyncTask.execute()
            }
        }

        /** Navigates to the multi-show container listing after a successful download. */
        @JvmStatic
        fun Activity.loadFinishUiPositive() {
            startActivity(Intent(this, ContainerShowListingActivity::class.java))
            finish()
        }

        /** Shows a close-app error dialog when the data load fails. */
        private fun loadFinishUiNegative(activity: Activity, knownError: String) {
            // The dialog is skipped on a destroyed or finishing activity, which can no longer show
            // a window.
            if (!activity.isDestroyed && !activity.isFinishing) {
                // An empty or null message falls back to the generic "No available shows" text.
                if (TextUtils.isEmpty(knownError)) {
                    CloseAppAlertDialog(
                        activity,
                        "No available shows" + "\n" + "please try again later",
                        "Close App"
                    ).build().show()
                } else {
                    CloseAppAlertDialog(activity, knownError, "Close App").build().show()
                }
            }
        }
    }
}
