package com.jalralor.showcase.events.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalralor.showcase.R;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.ui1.splash.ShowListingDataBroker;

/**
 * Asks for the show's access code (the show comes in the "EVENT" argument); the right code goes
 * on to the login or the download, an empty or wrong one is refused and the dialog stays.
 */
public class AuthAccessCodeFragment extends DialogFragment {

    private String authCode;

    /** Used by the system when it recreates the dialog: the code is read from the "OBJ" argument. */
    public AuthAccessCodeFragment() {
    }

    public AuthAccessCodeFragment(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (authCode == null) {
            // Needs an "OBJ" argument holding a JSON object with an authCode string; without one
            // this throws.
            authCode = JsonParser.parseString(requireArguments().getString("OBJ")).getAsJsonObject().get("authCode").getAsString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_access_code, container, false);
        EditText code = view.findViewById(R.id.dialog_access_code);
        view.findViewById(R.id.dialog_access_button).setOnClickListener(button -> {
            // Surrounding spaces are dropped. The comparison itself is exact and case-sensitive.
            String entered = code.getText().toString().trim();
            if (entered.isEmpty()) {
                code.setError("Please enter the access code");
            } else if (!entered.equals(authCode)) {
                code.setError("Wrong access code");
            } else {
                // The activity and the event are read before dismiss, while the fragment is still
                // attached.
                Activity activity = requireActivity();
                Event event = new Gson().fromJson(requireArguments().getString("EVENT"), Event.class);
                dismiss();
                ShowListingDataBroker broker = new ShowListingDataBroker(activity);
                // A false result means no login step was started, so the download begins directly.
                if (!broker.checkLoginAfterAccessCode(activity, event)) {
                    broker.downloadShowAfterAccessCheck(activity, event);
                }
            }
        });
        return view;
    }
}
