/*
 * Gives the app's theme colours as resolved colour ints, with one instance per application
 * context. Each getter resolves its resource on every call; nothing is cached.
 */
package com.jalralor.showcase.persistent;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.jalralor.showcase.R;

/**
 * The app's theme colours, read from the colour resources.
 */
public class Theme {

    private static Theme instance;
    private final Context appContext;

    private Theme(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized Theme getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new Theme(app);
        }
        return instance;
    }

    private int color(int resId) {
        // Resolves through the application context, so the colours follow application-level
        // resources rather than any Activity's theme.
        return ContextCompat.getColor(appContext, resId);
    }

    public int getThemeColorTop() { return color(R.color.theme_color_top); }

    public int getThemeColorBottom() { return color(R.color.theme_color_bottom); }

    public int getNavDrawerButtonSelectColor() { return color(R.color.nav_button_select); }

    public int getNavDrawerButtonUnSelectColor() { return color(R.color.nav_button_unselect); }
}
