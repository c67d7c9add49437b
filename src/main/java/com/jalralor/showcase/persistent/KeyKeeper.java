/*
 * Wraps the "KEY_KEEPER" preferences with typed getters and setters for the show, client and user
 * keys, the user's name and badge ID, and the logged-in flag. Writes go through apply, so later
 * reads see them at once while the disk write finishes in the background. The sync and download
 * tasks read the user and show keys here to build request URLs.
 */
package com.jalralor.showcase.persistent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keys of the current show, client and user, kept in the app's preferences.
 * Getters return "" when a key is unset.
 */
public class KeyKeeper {

    /**
     * Replaced when getInstance is called with a different application context.
     */
    private static KeyKeeper instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private KeyKeeper(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences("KEY_KEEPER", Context.MODE_PRIVATE);
    }

    /** One instance per application (a new Application gets a new instance). */
    public static synchronized KeyKeeper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new KeyKeeper(app);
        }
        return instance;
    }

    private String get(String name) {
        // The "" default spares callers null checks before URL-encoding, but an empty value and an
        // unset key then look the same.
        return prefs.getString(name, "");
    }

    private void put(String name, String value) {
        // apply changes the in-memory preferences now and writes to disk asynchronously.
        prefs.edit().putString(name, value).apply();
    }

    public String getShowKey() { return get("SHOW_KEY"); }

    public void setShowKey(String showKey) { put("SHOW_KEY", showKey); }

    public String getUserBadgeID() { return get("USER_BADGE_ID"); }

    public void setUserBadgeID(String badgeId) { put("USER_BADGE_ID", badgeId); }

    public String getClientKey() { return get("CLIENT_KEY"); }

    public void setClientKey(String clientKey) { put("CLIENT_KEY", clientKey); }

    public String getUserKey() { return get("USER_KEY"); }

    public void setUserKey(String userKey) { put("USER_KEY", userKey); }

    public String getUserFirstName() { return get("USER_FIRST_NAME"); }

    public void setUserFirstName(String firstName) { put("USER_FIRST_NAME", firstName); }

    public String getUserLastName() { return get("USER_LAST_NAME"); }

    public void setUserLastName(String lastName) { put("USER_LAST_NAME", lastName); }

    public boolean isUserLoggedIn() {
        // False until setUserLoggedIn(true), whether or not USER_KEY is set.
        return prefs.getBoolean("USER_LOGGED_IN", false);
    }

    public void setUserLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("USER_LOGGED_IN", loggedIn).apply();
    }
}
