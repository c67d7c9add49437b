package com.jalralor.showcase.persistent;

import android.content.Context;

/**
 * The app's user, as the stored keys tell it.
 */
public class User {

    private final KeyKeeper keyKeeper;

    public User(Context context) {
        this.keyKeeper = KeyKeeper.getInstance(context);
    }

    public boolean isLoggedIn() {
        // Read on each call, so a login or logout shows at once.
        return keyKeeper.isUserLoggedIn();
    }
}
