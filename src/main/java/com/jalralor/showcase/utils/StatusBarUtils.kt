/*
 * Activity extensions that set the window's system UI flags and status bar color. One lets content
 * extend under a transparent status bar, and the others keep the layout below a black or
 * caller-chosen bar. The colors are applied only on Lollipop and later.
 */
package com.jalralor.showcase.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

fun Activity.setTransparentStatusBarFullScreen(){
    this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.window.statusBarColor = Color.TRANSPARENT
    }
}

fun Activity.setTransparentStatusBar(){
    // Assigning the flags replaces all earlier ones, so this clears LAYOUT_FULLSCREEN set by the
    // full-screen variant.
    this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        this.window.statusBarColor = Color.BLACK
    }
}

fun Activity.setTransparentStatusBar(color: Int){
    this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        this.window.statusBarColor = color
    }
}
