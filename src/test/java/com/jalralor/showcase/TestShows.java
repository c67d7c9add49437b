package com.jalralor.showcase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

/** Test helper: a current show database made from SQL, and a mock web service. */
public class TestShows {

    /** The show database's tables, as the web service stand-in builds them. */
    static final String SCHEMA = "stubs/showservice/data/shows/schema.sql";

    /** Makes the show's database with the inserts and opens it as the current show; returns its path. */
    public static String openShow(Context c, String showKey, String... inserts) {
        Folder.getInstance(c).setCurrentShowFolder(showKey);
        File file = new File(Folder.getInstance(c).getCurrentShowFolder(), "show.db");
        // Removes the file left by an earlier call, so the schema's creates start on an empty
        // database and no old rows remain.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            // Comments are cut before splitting on ";" because execSQL runs one statement at a
            // time. The schema must not have a ";" or "--" inside a quoted value.
            for (String table : new String(Files.readAllBytes(Paths.get(SCHEMA))).replaceAll("--.*", "").split(";")) {
                // The text after the last ";" is only whitespace and is skipped.
                if (!table.trim().isEmpty()) db.execSQL(table);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String insert : inserts) db.execSQL(insert);
        // The database is closed before the app's singletons get the path, so they open a finished
        // file.
        db.close();
        String path = file.getAbsolutePath();
        KeyKeeper.getInstance(c).setShowKey(showKey);
        Database.getInstance(c).setCurrentShowDatabase(path);
        DatabaseHelper.getInstance(c).reAttachThisShowDB(path);
        return path;
    }

    /** Starts a mock web service and points the app at it. */
    public static MockWebServer server(Context c) {
        MockWebServer server = new MockWebServer();
        try {
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The app's base address ends in "/", as url("/") gives it.
        WebServices.getInstance(c).setServer(server.url("/").toString());
        return server;
    }

    /** Work runs on real threads: idles the main looper until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 200 × 25 ms, about 5 s. Each round idles the main looper so callbacks
        // that background threads post can run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // This fails the test if the time ran out.
        assertTrue(done.getAsBoolean());
    }
}
