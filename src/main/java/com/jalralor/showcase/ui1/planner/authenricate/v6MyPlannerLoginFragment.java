/*
 * Shows a user name and password form. A click checks that both are filled, disables the button
 * and runs login on a new thread, then posts the result back to the UI thread. login builds the
 * web service login URL with the show key and parses the JSON answer with Gson. On success it
 * stores the user key, badge id and logged-in flag in KeyKeeper. A null result marks the dialog
 * loggedIn and dismisses it, and onDismiss then asks a ShowListingBaseActivity host to download
 * its kept show.
 */
package com.jalralor.showcase.ui1.planner.authenricate;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.splash.activities.ShowListingBaseActivity;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.WebServices;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Login dialog: signs the user in with the web service and keeps the user's keys; dismissed after
 * a login, the show listing downloads the show it kept.
 */
public class v6MyPlannerLoginFragment extends DialogFragment {

    /**
     * Set only after a successful login, so a dismiss without one starts no download.
     */
    private boolean loggedIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        EditText userName = view.findViewById(R.id.dialog_login_user_name);
        EditText password = view.findViewById(R.id.dialog_login_password);
        TextView message = view.findViewById(R.id.dialog_login_message);
        View button = view.findViewById(R.id.dialog_login_button);
        button.setOnClickListener(clicked -> {
            // The user name is trimmed but the password is taken as typed, so spaces in it count.
            String user = userName.getText().toString().trim();
            String pass = password.getText().toString();
            if (user.isEmpty() || pass.isEmpty()) {
                message.setText("Please enter your user name and password");
                return;
            }
            // Disabled while the request runs, so a second click cannot start a second login.
            button.setEnabled(false);
            message.setText("Logging in...");
            // The application context outlives the dialog, so the background thread does not hold
            // the fragment's activity.
            Context context = requireContext().getApplicationContext();
            new Thread(() -> {
                String error = login(context, user, pass);
                // post runs this on the UI thread, and setText(null) clears the message on
                // success. isAdded guards against dismissing a fragment that was removed while the
                // thread ran.
                button.post(() -> {
                    button.setEnabled(true);
                    message.setText(error);
                    if (error == null && isAdded()) {
                        loggedIn = true;
                        dismiss();
                    }
                });
            }).start();
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a ShowListingBaseActivity host gets the download; other hosts just see the dialog
        // close.
        if (loggedIn && getActivity() instanceof ShowListingBaseActivity) {
            ((ShowListingBaseActivity) getActivity()).downloadKeptShow();
        }
    }

    /** Signs in and keeps the user's keys; returns null, or why the login failed. */
    private static String login(Context context, String user, String password) {
        KeyKeeper keys = KeyKeeper.getInstance(context);
        try {
            String url = WebServices.getInstance(context).getApiUrl("login")
                    + "&username=" + URLEncoder.encode(user, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&event=" + URLEncoder.encode(keys.getShowKey(), "UTF-8");
            LoginAnswer answer = new Gson().fromJson(new Server().run(url), LoginAnswer.class);
            // A null answer, as Gson gives for an empty body, or SUCCESS false returns the
            // service's MESSAGE. When there is no MESSAGE it returns "Login refused". No keys are
            // written in either case.
            if (answer == null || !answer.success) {
                return answer != null && answer.message != null ? answer.message : "Login refused";
            }
            keys.setUserKey(answer.userKey);
            keys.setUserBadgeID(answer.badgeId);
            keys.setUserLoggedIn(true);
            return null;
        } catch (IOException | JsonParseException e) {
            return "Unable to log in. Please make sure your network connection is stable";
        }
    }

    /** The web service's login answer. */
    private static class LoginAnswer {
        /**
         * SerializedName maps the upper-case JSON keys to these fields. A missing SUCCESS stays
         * false, so the login counts as refused.
         */
        @SerializedName("SUCCESS") boolean success;
        @SerializedName("USER_KEY") String userKey;
        @SerializedName("BADGE_ID") String badgeId;
        @SerializedName("MESSAGE") String message;
    }
}
