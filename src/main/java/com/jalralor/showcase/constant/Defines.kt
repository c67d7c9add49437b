package com.jalralor.showcase.constant

/**
 * Build settings of the app.
 */
class Defines {
    companion object {
        /** This build lists the organiser's shows; a client app would list one client's shows. */
        private const val CLIENT_APPS = false

        /**
         * JvmStatic lets Java callers write Defines.isClientApps() without going through
         * Companion.
         */
        @JvmStatic
        fun isClientApps(): Boolean = CLIENT_APPS
    }
}
