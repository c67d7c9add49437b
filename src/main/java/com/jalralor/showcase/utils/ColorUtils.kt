package com.jalralor.showcase.utils

import android.graphics.Color

/** Whether a colour is dark enough to need light text on it. */
fun isColorDark(color: Int): Boolean {
    // Perceived brightness from 0 to 255; pure red gives 0.299 * 255 ≈ 76, so it counts as dark.
    val brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)
    return brightness < 128
}
