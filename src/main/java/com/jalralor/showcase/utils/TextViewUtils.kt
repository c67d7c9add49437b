package com.jalralor.showcase.utils

import android.view.View
import android.widget.TextView

/** Shows the text, or hides the view when there is none. */
fun displayIfNotNull(text: String?, textView: TextView) {
    // Only null hides the view; an empty string still shows it.
    if (text == null) {
        textView.visibility = View.GONE
    } else {
        textView.text = text
        textView.visibility = View.VISIBLE
    }
}
