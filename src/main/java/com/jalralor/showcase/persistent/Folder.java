/*
 * Remembers the current show's folder path in the "FOLDER" preferences, with one instance per
 * application context. setCurrentShowFolder builds filesDir/shows/<showKey>, the same folder
 * DbDownloadUtils uses for the show database.
 */
package com.jalralor.showcase.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Folder of the current show's files (filesDir/shows/showKey).
 */
public class Folder {

    private static Folder instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private Folder(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences("FOLDER", Context.MODE_PRIVATE);
    }

    public static synchronized Folder getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new Folder(app);
        }
        return instance;
    }

    /** Makes the show's folder if needed and remembers it as the current one. */
    public void setCurrentShowFolder(String showKey) {
        File folder = new File(new File(appContext.getFilesDir(), "shows"), showKey);
        // The mkdirs result is ignored; the path is stored whether the folder was made or already
        // existed.
        folder.mkdirs();
        prefs.edit().putString("CURRENT_SHOW_FOLDER", folder.getAbsolutePath()).apply();
    }

    public String getCurrentShowFolder() {
        // Null until setCurrentShowFolder has run once.
        return prefs.getString("CURRENT_SHOW_FOLDER", null);
    }
}
