package com.jalralor.showcase.persistent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Path of the current show's downloaded database, kept in the app's preferences.
 */
public class Database {

    private static Database instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private Database(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
    }

    public static synchronized Database getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt when the Application object differs, so no older context is kept.
        if (instance == null || instance.appContext != app) {
            instance = new Database(app);
        }
        return instance;
    }

    /** The current show database path, null when no show was opened. */
    public String getCurrentShowDatabase() {
        return prefs.getString("CURRENT_SHOW_DB", null);
    }

    public void setCurrentShowDatabase(String path) {
        // apply writes to disk in the background. A read right after it already sees the new path.
        prefs.edit().putString("CURRENT_SHOW_DB", path).apply();
    }
}
