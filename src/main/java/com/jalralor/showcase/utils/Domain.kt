package com.jalralor.showcase.utils

/**
 * Web address helpers.
 */
class Domain {

    companion object {

        private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://")

        /** Adds "https://" to an address that has no scheme; others are returned unchanged. */
        @JvmStatic
        fun prefixHTTPS(url: String?): String? {
            if (url.isNullOrBlank() || SCHEME.containsMatchIn(url)) return url
            return "https://" + url.trimStart('/')
        }
    }
}
