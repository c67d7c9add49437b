/*
 * Builds, without showing, a non-cancelable dialog with the message and a spinning ProgressBar. It
 * has no buttons, so the caller must dismiss it when the download ends.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * A progress dialog with a message, shown while a show downloads.
 */
public class DownloadingAlertDialog {
    private final Activity activity;
    private final String message;

    public DownloadingAlertDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public AlertDialog build() {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(new ProgressBar(activity))
                .setCancelable(false)
                .create();
    }
}
