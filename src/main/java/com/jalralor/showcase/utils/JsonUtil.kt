package com.jalralor.showcase.utils

import android.app.Activity

/**
 * Keeps downloaded JSON answers in the app's private files.
 */
class JsonUtil {

    companion object {

        /** Saves the JSON text under the file name (read back with readFromFile). */
        @JvmStatic
        fun saveShowJson(activity: Activity, json: String, fileName: String) {
            // Only the application context is passed on, so the activity is not held by the write.
            writeToFile(fileName, json, activity.applicationContext)
        }
    }
}
