package com.jalralor.showcase.dbdownload

import android.content.Context

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File
import java.io.IOException

/**
 * Where show databases live on the device, and their download.
 */
class DbDownloadUtils {
    companion object {
        private val client = OkHttpClient()
        /**
         * The 16 bytes every SQLite 3 file starts with: the text, then one zero byte.
         */
        private val SQLITE_HEADER = "SQLite format 3\u0000".toByteArray()

        /** The show's database file, in the show's folder: filesDir/shows/<showKey>/<showKey>.db. */
        @JvmStatic
        fun getThisShowDbPath(context: Context, showKey: String): String =
            File(File(File(context.filesDir, "shows"), showKey), "$showKey.db").absolutePath

        /** Saves the SQLite file answered at url as target; a partial or non-SQLite answer is not kept. */
        @JvmStatic
        @Throws(IOException::class)
        fun downloadShowDb(url: String, target: File) {
            // The answer is written here and renamed only after the check, so a failed or
            // interrupted download leaves the target untouched.
            val part = File(target.path + ".part")
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                target.parentFile?.mkdirs()
                part.outputStream().use { response.body!!.byteStream().copyTo(it) }
            }
            val header = ByteArray(SQLITE_HEADER.size)
            // An empty answer leaves the buffer all zeros, which fails the comparison.
            part.inputStream().use { it.read(header) }
            if (!header.contentEquals(SQLITE_HEADER) || !part.renameTo(target)) {
                part.delete()
                throw IOException("No show database at $url")
            }
        }
    }
}
