package com.jalralor.showcase.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException

/**
 * Network state and address resolution.
 */
class InternetHelper {

    companion object {

        /**
         * One shared client, so every call reuses the same connection pool and threads.
         */
        private val client = OkHttpClient()

        /** Whether the device has a connected network. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun isInternetAccessible(activity: Activity): Boolean {
            val manager = activity.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return manager?.activeNetworkInfo?.isConnected == true
        }

        /** The address reached after following redirects (blocking call; the body is not read). */
        @JvmStatic
        @Throws(IOException::class)
        fun getFinalUrl(url: String): String {
            // OkHttp follows redirects by default, and the final response's request holds the last
            // address. use closes the response. This must not run on the main thread.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                return response.request.url.toString()
            }
        }
    }
}
