package com.jalralor.showcase.utils

/**
 * String helpers.
 */
class StringHelper {

    companion object {

        /** The extension of a file name ("pdf" for "guide.pdf"); "" when it has none. */
        @JvmStatic
        fun getExtension(fileName: String?): String {
            // Only the last path segment counts, so "a.b/file" gives "" rather than "b/file".
            val name = fileName?.substringAfterLast('/') ?: return ""
            val dot = name.lastIndexOf('.')
            // A trailing dot gives "", and ".env" gives "env".
            return if (dot < 0) "" else name.substring(dot + 1)
        }
    }
}
