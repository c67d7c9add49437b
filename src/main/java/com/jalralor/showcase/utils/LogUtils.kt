package com.jalralor.showcase.utils

import android.util.Log

// Logs the string in chunks of 3000 characters
fun logLargeString(tag: String?, str: String) {
    // Logcat truncates long entries, so the string is logged recursively in 3000-char pieces; for
    // example, 7000 chars are logged as 3000, 3000 and 1000.
    if (str.length > 3000) {
        Log.i(tag, str.substring(0, 3000))
        logLargeString(tag, str.substring(3000))
    } else {
        Log.i(tag, str)
    }
}
