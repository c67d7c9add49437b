/*
 * Opens the app's SQLite database once per application and attaches the user database as USER_DB.
 * When a current show database file exists, it also attaches that file as SHOW_DB, so one
 * connection can query tables as USER_DB.x or SHOW_DB.x. The constructor creates the net_itinerary
 * table that the itinerary sync fills. reAttachThisShowDB swaps the show database when the current
 * show changes. Callers share the public db field.
 */
package com.jalralor.showcase.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalralor.showcase.persistent.Database;

import java.io.File;

/**
 * The app's own database ("showcase.db") with the user's database attached as USER_DB
 * and the current show's database attached as SHOW_DB.
 */
public class DatabaseHelper {

    private static final String APP_DB = "showcase.db";
    private static final String USER_DB = "user_db.db";

    /**
     * Shared helper; getInstance replaces it only when it sees a different application context.
     */
    private static DatabaseHelper instance;
    private final Context appContext;
    public SQLiteDatabase db;

    private DatabaseHelper(Context appContext) {
        this.appContext = appContext;
        db = appContext.openOrCreateDatabase(APP_DB, Context.MODE_PRIVATE, null);
        // getDatabasePath puts the user database file in the app's databases folder, beside
        // showcase.db.
        db.execSQL("ATTACH DATABASE ? AS USER_DB",
                new Object[]{appContext.getDatabasePath(USER_DB).getAbsolutePath()});
        db.execSQL("CREATE TABLE IF NOT EXISTS USER_DB.net_itinerary (key_id TEXT UNIQUE, client_id TEXT,"
                + " show_id TEXT, link_key TEXT, type INTEGER, active INTEGER, updated TEXT, sub_type INTEGER,"
                + " create_date TEXT, confirmed INTEGER, ce_credits REAL, isConDetailCECredit TEXT)");
        // With no stored path, or a stored file that is gone, SHOW_DB stays unattached until
        // reAttachThisShowDB is called.
        String showDb = Database.getInstance(appContext).getCurrentShowDatabase();
        if (showDb != null && new File(showDb).exists()) {
            reAttachThisShowDB(showDb);
        }
    }

    /** One helper per application: a new Application gets a new helper. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Before the helper is replaced, the old connection is closed, so any caller still holding
        // the previous db field has a closed database.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.db.close();
            }
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    /** Runs a statement that returns no rows, in a transaction when asked. */
    public void dbaExecutor(String sql, boolean inTransaction) {
        // In the transaction branch, an exception skips setTransactionSuccessful, so
        // endTransaction rolls the statement back.
        if (!inTransaction) {
            db.execSQL(sql);
            return;
        }
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Swaps SHOW_DB for the given show database file. */
    public synchronized void reAttachThisShowDB(String path) {
        // The old SHOW_DB is detached first because SQLite refuses to attach a schema under a name
        // already in use.
        if (isAttached("SHOW_DB")) {
            db.execSQL("DETACH DATABASE SHOW_DB");
        }
        db.execSQL("ATTACH DATABASE ? AS SHOW_DB", new Object[]{path});
    }

    private boolean isAttached(String name) {
        try (Cursor cursor = db.rawQuery("PRAGMA database_list", null)) {
            while (cursor.moveToNext()) {
                if (name.equalsIgnoreCase(cursor.getString(1))) {
                    return true;
                }
            }
        }
        return false;
    }
}
