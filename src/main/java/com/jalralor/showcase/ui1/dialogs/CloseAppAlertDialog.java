/*
 * Builds, but does not show, an alert whose single button calls finishAffinity. That closes this
 * activity and the ones below it with the same task affinity.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * An alert with a message whose only button closes the app.
 */
public class CloseAppAlertDialog {
    private final Activity activity;
    private final String message;
    private final String buttonText;

    public CloseAppAlertDialog(Activity activity, String message, String buttonText) {
        this.activity = activity;
        this.message = message;
        this.buttonText = buttonText;
    }

    /**
     * Each call makes a new dialog. setCancelable false stops a back press or an outside tap from
     * dismissing it.
     */
    public AlertDialog build() {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (dialog, which) -> activity.finishAffinity())
                .create();
    }
}
