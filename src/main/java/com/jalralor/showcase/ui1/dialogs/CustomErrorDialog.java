/*
 * Shows an error popup built from the dialog_custom_error layout, with the given title and
 * message. Its OK button is tinted with the theme's top color, and its text is white or black
 * depending on whether that color is dark. The popup is a plain Dialog held by this object and
 * shown through show(). The setters must run before the user taps OK to change what the tap does.
 * OK dismisses the popup, then runs the activity's back handling if backPressed is set, else
 * finishes it if closeActivity is set; back wins when both are set.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;

public class CustomErrorDialog extends DialogFragment {
    /**
     * Both flags start false, so by default OK only dismisses the popup.
     */
    private boolean closeActivity = false, backPressed = false;
    private final Dialog dialog;

    public CustomErrorDialog(Activity activity, String title, String message){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_custom_error);
        ((TextView) dialog.findViewById(R.id.dialog_title_tv)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_message_tv)).setText(message);
        MaterialButton okBTN = dialog.findViewById(R.id.dialog_ok_button);
        Drawable wrappedDrawable = DrawableCompat.wrap(okBTN.getBackground());
        // Mutating the wrapped drawable lets the tint change this button only, not the drawable
        // state shared with other views built from the same background resource.
        wrappedDrawable.mutate();
        DrawableCompat.setTint(wrappedDrawable, Theme.getInstance(activity.getApplicationContext()).getThemeColorTop());
        wrappedDrawable.setBounds(0, 0, wrappedDrawable.getIntrinsicWidth(), wrappedDrawable.getIntrinsicHeight());
        // The text color follows the tint so the label stays readable on dark and light theme
        // colors alike.
        if (ColorUtilsKt.isColorDark(Theme.getInstance(activity.getApplicationContext()).getThemeColorTop())){
            okBTN.setTextColor(Color.WHITE);
        } else {
            okBTN.setTextColor(Color.BLACK);
        }
        okBTN.setOnClickListener(view -> {
            dialog.dismiss();
            if (backPressed){
                activity.onBackPressed();
            } else {
                if (closeActivity){
                    activity.finish();
                }
            }
        });
    }

    public void show (){
        dialog.show();
        // Sizing is applied after show(), making the popup span the screen width while its height
        // fits the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setCancelableFalse(){
        // Once this is called, the back key and outside touches no longer close the popup, leaving
        // OK as the only way out.
        dialog.setCancelable(false);
    }
    public void setCloseActivityTrue(){
        closeActivity = true;
    }
    public void setBackPressedTrue(){
        backPressed = true;
    }
}
