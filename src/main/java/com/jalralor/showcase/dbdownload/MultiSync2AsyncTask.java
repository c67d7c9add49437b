/*
 * Fetches the logged-in user's itinerary for the current show as a JSON array. In one transaction,
 * it replaces that show's rows of USER_DB.net_itinerary with the array's items. The static
 * syncRunning flag is set on the main thread before the work and cleared before the finish
 * callback. Network, parsing, shape and database failures all end as one user message.
 */
package com.jalralor.showcase.dbdownload;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.WebServices;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Syncs the logged-in user's saved items of the current show from the web service into
 * USER_DB.net_itinerary; logged out, there is nothing to sync.
 */
public class MultiSync2AsyncTask extends CallbackAsyncTask {

    /**
     * Columns copied from each JSON object, matching the table DatabaseHelper creates; a field
     * that is missing or JSON null is not put, so the column stays NULL.
     */
    private static final String[] COLUMNS = {"key_id", "client_id", "show_id", "link_key", "type", "active",
            "updated", "sub_type", "create_date", "confirmed", "ce_credits", "isConDetailCECredit"};
    /**
     * Written in onPreExecute and onPostExecute, which run on the main thread.
     */
    private static boolean syncRunning;

    private final Context context;

    public MultiSync2AsyncTask(Activity activity, OnStart onStart, OnFinish onFinish) {
        super(onStart, onFinish);
        this.context = activity.getApplicationContext();
    }

    public static boolean isSyncRunning() {
        return syncRunning;
    }

    @Override
    protected void onPreExecute() {
        // Set before the start callback runs, so onStart already sees the sync as running.
        syncRunning = true;
        super.onPreExecute();
    }

    @Override
    protected TaskResult doInBackground(Void... voids) {
        KeyKeeper keys = KeyKeeper.getInstance(context);
        // A logged-out user ends with success, a null path and the table left untouched.
        if (!keys.isUserLoggedIn()) {
            return TaskResult.ok(null);
        }
        try {
            String url = WebServices.getInstance(context).getApiUrl("getItinerary")
                    + "&user_key=" + URLEncoder.encode(keys.getUserKey(), "UTF-8")
                    + "&event=" + URLEncoder.encode(keys.getShowKey(), "UTF-8");
            // getAsJsonArray throws IllegalStateException when the answer is not an array; the
            // catch below turns that into the sync error.
            saveItems(JsonParser.parseString(new Server().run(url)).getAsJsonArray(), keys.getShowKey());
            return TaskResult.ok(null);
        } catch (IOException | JsonParseException | IllegalStateException | SQLException e) {
            return TaskResult.error("Unable to sync your planner. Please try again later");
        }
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        // Cleared before the finish callback, so onFinish sees no sync running.
        syncRunning = false;
        super.onPostExecute(result);
    }

    /** Replaces the show's saved items by the server's. */
    private void saveItems(JsonArray items, String showKey) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
        db.beginTransaction();
        try {
            // The show's rows are deleted first so the server's list becomes the whole set; items
            // the server dropped disappear. Any exception before setTransactionSuccessful rolls
            // back and keeps the old rows.
            db.delete("USER_DB.net_itinerary", "show_id = ?", new String[]{showKey});
            for (JsonElement item : items) {
                ContentValues values = new ContentValues();
                for (String column : COLUMNS) {
                    // A non-object element throws IllegalStateException, which aborts the whole
                    // sync.
                    JsonElement value = item.getAsJsonObject().get(column);
                    if (value != null && !value.isJsonNull()) {
                        // Each value is stored as its string form; SQLite's column affinity
                        // converts numeric text for the INTEGER and REAL columns.
                        values.put(column, value.getAsString());
                    }
                }
                // key_id is UNIQUE, so a repeated key in the answer replaces the earlier row
                // instead of failing.
                db.insertWithOnConflict("USER_DB.net_itinerary", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
