/*
 * Locks an activity's orientation by screen size: screens whose size bucket is large or bigger
 * count as tablets and get landscape, and all others get portrait.
 */
package com.jalralor.showcase.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration

class ActivityUtils {

    companion object {

        @JvmStatic
        fun Activity.setOrientation() {
            requestedOrientation = if (!this.isTablet()) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        @JvmStatic
        fun Activity.isTablet(): Boolean {
            // `and` binds tighter than `>=`, so only the size bits are compared: LARGE and XLARGE
            // pass, SMALL and NORMAL fail.
            return resources.configuration.screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }
    }
}
