/*
 * Walks the start flow under Robolectric against a MockWebServer: launcher to client splash to
 * show listing, setup info with the client show list, and choosing shows that are open,
 * code-protected, login-protected or fail to download. The dispatcher in serve logs every call as
 * "method event" in calls. It answers login itself, and looks up every other call in answers by
 * "method client_id". Tests remove entries from answers mid-run so the matching call gets a 404,
 * and a test ends the server on the next request to it.
 */
package com.jalralor.showcase.ui1.splash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.TestShows;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.dbdownload.SetupInfoAsyncTask;
import com.jalralor.showcase.dbdownload.TaskResult;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.splash.activities.*;
import com.jalralor.showcase.utils.DiskStorageUtilsKt;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Single-quoted JSON: S1 is open, S2 needs the code C0DE, S3 has access rights 2 and gets the
     * login dialog, and S4 is the one made to fail. Their listing positions are 0 to 3.
     */
    private static final String SHOWS = "[{'showKey':'S1','showName':'Open'},"
            + "{'showKey':'S2','showName':'Coded','authCode':'C0DE'},"
            + "{'showKey':'S3','showName':'Members','accessRights':'2'},{'showKey':'S4','showName':'Gone'}]";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keys are "method client_id", where "null" means no client_id was sent. A missing key gives a
     * 404.
     */
    private final Map<String, MockResponse> answers = new HashMap<>();
    /**
     * The dispatcher adds entries on the server's thread while the test reads them, so the list
     * must tolerate concurrent use.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        TestShows.server(app).setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                String method = url.queryParameter("method");
                // Every request is logged before it is answered, including those that end in a
                // 404.
                calls.add(method + " " + url.queryParameter("event"));
                if ("login".equals(method)) {
                    // Only the password "pw" succeeds, giving user key U1 and badge B1. Any other
                    // password is refused with the MESSAGE "Refused".
                    return new MockResponse().setBody("pw".equals(url.queryParameter("password"))
                            ? "{'SUCCESS':true,'USER_KEY':'U1','BADGE_ID':'B1'}" : "{'SUCCESS':false,'MESSAGE':'Refused'}");
                }
                MockResponse answer = answers.get(method + " " + url.queryParameter("client_id"));
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        answers.put("getShowListing null", new MockResponse().setBody(SHOWS));
        answers.put("getSetupInfo null", new MockResponse().setBody("{'CLIENT_KEY':'C9'}"));
        // Only client_id C9 is answered, so this call succeeds only after setup info has stored
        // CLIENT_KEY C9.
        answers.put("getClientShows C9", new MockResponse().setBody("[{'showKey':'S9','showName':'Client show'}]"));
    }

    @Test
    public void startListsShowsAndClientPathWorks() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The splash is started with the intent the launcher fired.
        Activity splash = Robolectric.buildActivity(SplashClientLevelActivity.class, started(launcher)).setup().get();
        Intent listingIntent = started(splash);
        assertEquals(ContainerShowListingActivity.class.getName(), listingIntent.getComponent().getClassName());
        // The listing adapter returns show names, kept in SHOWS order, so position 2 is "Members".
        assertEquals("Members", listed(Robolectric.buildActivity(ContainerShowListingActivity.class).setup().get()).getItemAtPosition(2));

        // client path: setup info keeps the client key the client shows call needs
        TaskResult[] result = setupInfo(launcher);
        assertFalse(result[0].hasError());
        // Fetches the client shows synchronously and saves them to clientShowsJSON.txt before
        // ShowSelectionActivity is built to list them.
        JsonUtil.saveShowJson(launcher, new Server().run(TextWebservices.getInstance(app).getClientShows()), "clientShowsJSON.txt");
        assertEquals("Client show", listed(Robolectric.buildActivity(ShowSelectionActivity.class).setup().get()).getItemAtPosition(0));
        // With the answer gone, setup info gets a 404 and must report an error.
        answers.remove("getSetupInfo null");
        result = setupInfo(launcher);
        assertTrue(result[0].hasError());
        assertTrue(result[0].getErrorMessage().startsWith("Unable to retrieve setup info"));

        // no listing: the close-app dialog, and the splash stays
        answers.remove("getShowListing null");
        // Without the listing answer, the splash shows an AlertDialog and starts nothing.
        Activity failed = Robolectric.buildActivity(SplashClientLevelActivity.class).setup().get();
        TestShows.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void choosingAShowDownloadsAndOpensIt() throws Exception {
        // Builds a real show database with one con_parent row for show S3 and user U1. Its bytes
        // are served for every getShowDb request, so each downloaded show gets this same file.
        String db = TestShows.openShow(app, "S0", "INSERT INTO con_parent VALUES ('S3','U1','Dana','Reyes','MD')");
        answers.put("getShowDb null", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get(db)))));
        answers.put("getItinerary null", new MockResponse().setBody("[{'key_id':'IT1','show_id':'S3','type':11}]"));
        // Stores SHOWS as containerShowsJSON.txt before any listing is built by tap.
        DiskStorageUtilsKt.writeToFile("containerShowsJSON.txt", SHOWS, app);

        // open show: downloaded, token sent, show database attached
        opened(tap(0));
        // Opening S1 also sends a notification token call with event S1.
        TestShows.waitFor(() -> calls.contains("addNotificationToken S1"));
        assertEquals(DbDownloadUtils.getThisShowDbPath(app, "S1"), Database.getInstance(app).getCurrentShowDatabase());
        // The show file is attached under the SHOW_DB alias, and its con_parent table holds the
        // one seeded row.
        assertEquals(1, count("SHOW_DB.con_parent"));

        // access code: wrong refused, right one downloads
        ContainerShowListingActivity listing = tap(1);
        // S2 has an authCode, so the tap opens the code dialog instead of downloading.
        DialogFragment code = dialog(listing);
        EditText entry = code.requireView().findViewById(R.id.dialog_access_code);
        entry.setText("nope");
        code.requireView().findViewById(R.id.dialog_access_button).performClick();
        // A wrong code sets an error on the field and keeps the dialog open.
        assertEquals("Wrong access code", entry.getError().toString());
        assertTrue(code.requireDialog().isShowing());
        entry.setText("C0DE");
        code.requireView().findViewById(R.id.dialog_access_button).performClick();
        opened(listing);

        // already on the device: no dialog, no download
        calls.clear();
        // Calls were cleared, so the check below sees only this second tap of S2. S2's database is
        // now on the device.
        listing = tap(1);
        assertNull(dialog(listing));
        opened(listing);
        assertFalse(calls.contains("getShowDb S2"));

        // login show: refused, then logged in; the dismissal downloads; names from con_parent
        listing = tap(2);
        // The login dialog is found under the same tag as the code dialog.
        DialogFragment login = dialog(listing);
        TextView message = login.requireView().findViewById(R.id.dialog_login_message);
        login.requireView().findViewById(R.id.dialog_login_button).performClick();
        assertTrue(message.getText().toString().startsWith("Please enter"));
        ((EditText) login.requireView().findViewById(R.id.dialog_login_user_name)).setText("dana");
        ((EditText) login.requireView().findViewById(R.id.dialog_login_password)).setText("bad");
        login.requireView().findViewById(R.id.dialog_login_button).performClick();
        // The refusal arrives from the server thread, so the test waits for the MESSAGE text.
        TestShows.waitFor(() -> "Refused".contentEquals(message.getText()));
        ((EditText) login.requireView().findViewById(R.id.dialog_login_password)).setText("pw");
        login.requireView().findViewById(R.id.dialog_login_button).performClick();
        opened(listing);
        KeyKeeper keys = KeyKeeper.getInstance(app);
        // The key and badge come from the login response. The names come from the con_parent row
        // in the downloaded database.
        assertEquals("U1 B1 Dana Reyes", keys.getUserKey() + " " + keys.getUserBadgeID() + " "
                + keys.getUserFirstName() + " " + keys.getUserLastName());
        assertEquals(1, count("USER_DB.net_itinerary WHERE show_id = 'S3'"));

        // failed download: close-app dialog, whose button closes the app
        answers.remove("getShowDb null");
        // getShowDb is now answered with a 404, so downloading S4 fails and the dialog names the
        // show.
        listing = tap(3);
        TestShows.waitFor(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().startsWith("Unable to download Gone"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The dialog's positive button finishes the listing activity.
        assertTrue(listing.isFinishing());
    }

    private TaskResult[] setupInfo(Activity activity) throws InterruptedException {
        // A one-element array lets the callback lambda hand its result back.
        TaskResult[] result = new TaskResult[1];
        // The first callback does nothing. The second stores the TaskResult that the wait below
        // polls for.
        new SetupInfoAsyncTask(activity, () -> { }, done -> result[0] = done).execute();
        TestShows.waitFor(() -> result[0] != null);
        return result;
    }

    private static ListView listed(Activity activity) {
        return activity.findViewById(R.id.activity_listing_list);
    }

    /**
     * Each call builds a fresh listing, clicks the position, then idles so any dialog fragment is
     * committed.
     */
    private static ContainerShowListingActivity tap(int position) {
        ContainerShowListingActivity listing = Robolectric.buildActivity(ContainerShowListingActivity.class).setup().get();
        listed(listing).performItemClick(null, position, 0);
        shadowOf(getMainLooper()).idle();
        return listing;
    }

    private static DialogFragment dialog(ContainerShowListingActivity listing) {
        return (DialogFragment) listing.getSupportFragmentManager().findFragmentByTag("AuthAccessCodeFragment");
    }

    private static void opened(Activity listing) throws InterruptedException {
        assertEquals(SplashShowLevelActivity.class.getName(), started(listing).getComponent().getClassName());
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // The start may come from a background thread, so the test polls before taking the intent.
        TestShows.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private int count(String from) {
        // The from text is joined into the query as it stands and run on the helper's database,
        // where the SHOW_DB and USER_DB aliases resolve.
        try (Cursor cursor = DatabaseHelper.getInstance(app).db.rawQuery("SELECT count(*) FROM " + from, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

}
