/*
 * Keeps the installed version code in the "GLOBAL" shared preferences and classifies the install
 * against it. A stored 0 or missing value means a first install, which the other checks exclude.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.content.SharedPreferences

const val INSTALLED_VERSION = "INSTALLED_VERSION"
/**
 * Stored versions below this count as retired; 6500 is retired, 6922 is not.
 */
const val SUPPORTED_VERSION = 6922

fun Context.isFirstTimeInstall(): Boolean {
    return getSharedPreferences(this).getInt(INSTALLED_VERSION, 0) == 0
}

fun Context.isUpdatedFromRetiredVersion(): Boolean {
    return !isFirstTimeInstall() && getSharedPreferences(
            this
    ).getInt(INSTALLED_VERSION, 0) < SUPPORTED_VERSION
}

fun Context.isOldShowDb(): Boolean {
    return !isFirstTimeInstall() && getSharedPreferences(
            this
    ).getInt(INSTALLED_VERSION, 0) < 6400
}

fun Context.setInstalledVersion(version: Int) {
    // apply saves to disk in the background, but the value can be read back at once.
    getSharedPreferences(this).edit().putInt(INSTALLED_VERSION, version).apply()
}

fun getSharedPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE)
}
