// Stand-in for the push service (Firebase Cloud Messaging): one random token per install, kept
// in the app's preferences.
package com.jalralor.showcase.stubs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushTokenService {

    private PushTokenService() {
    }

    /** The install's push token, made on first use. */
    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PUSH_TOKEN", Context.MODE_PRIVATE);
        String token = prefs.getString("TOKEN", null);
        if (token == null) {
            // The token never changes, unlike real FCM tokens.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("TOKEN", token).apply();
        }
        return token;
    }
}
