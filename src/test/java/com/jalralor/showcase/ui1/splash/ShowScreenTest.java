/*
 * Drives SplashShowLevelActivity under Robolectric against a show database seeded through
 * TestShows.openShow. It checks the bottom bar built from net_menu rows, where each bar tap leads
 * (a fragment, an activity, a dialog or nothing), and the documents screen, whose downloads go to
 * a MockWebServer. The open helper turns compact "code:url" strings into positional net_menu
 * inserts. Each test builds a fresh activity after reseeding, so state from an earlier open is
 * replaced by the new show database.
 */
package com.jalralor.showcase.ui1.splash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalralor.showcase.R;
import com.jalralor.showcase.TestShows;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.documentdownload.v6DocumentDownloadFragment;
import com.jalralor.showcase.ui1.planner.authenricate.v6MyPlannerLoginFragment;
import com.jalralor.showcase.ui1.splash.activities.ContainerShowListingActivity;
import com.jalralor.showcase.ui1.splash.activities.SplashShowLevelActivity;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens show S1 with menu rows "code:url" (display order as given) and the extra inserts. */
    private SplashShowLevelActivity open(String[] menu, String... inserts) {
        // Menu inserts come first and the extra inserts follow, in the order given.
        String[] all = new String[menu.length + inserts.length];
        for (int i = 0; i < menu.length; i++) {
            String[] row = menu[i].split(":", 2);
            // The insert is positional, so its value order must match the net_menu columns in the
            // schema file. The index i serves as both the key suffix and the display order, so the
            // rows keep the array order. The title is "T" followed by the code.
            all[i] = "insert into net_menu values ('k" + i + "','S1','T" + row[0] + "'," + row[0] + "," + i
                    + ",'2024-05-01 09:00:00'," + (row.length > 1 ? "'" + row[1] + "'" : "null") + ",1)";
        }
        System.arraycopy(inserts, 0, all, menu.length, inserts.length);
        TestShows.openShow(app, "S1", all);
        // setup() runs the activity through create, start and resume, so the bar is already built
        // from the database.
        return Robolectric.buildActivity(SplashShowLevelActivity.class).setup().get();
    }

    /**
     * Joins the item ids in menu order, separated by spaces, for example "73 22 30".
     */
    private static String ids(Menu menu) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) ids.append(menu.getItem(i).getItemId()).append(' ');
        return ids.toString().trim();
    }

    @Test
    public void bottomBarShowsTheMenuAndRoutesTaps() {
        // six rows: five kept; Home is there, so none is added
        SplashShowLevelActivity show = open(new String[]{"73", "22", "30:http://127.0.0.1/page", "31", "10", "11"});
        BottomNavigationView bar = show.findViewById(R.id.bnv_show_level);
        // Item ids are the net codes. Of the six rows, only the first five are kept, so 11 is
        // dropped.
        assertEquals("73 22 30 31 10", ids(bar.getMenu()));
        Theme theme = Theme.getInstance(app);
        // The bar's background and its checked icon tint come from the Theme singleton.
        assertEquals(theme.getThemeColorBottom(), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(theme.getNavDrawerButtonSelectColor(),
                bar.getItemIconTintList().getColorForState(new int[]{android.R.attr.state_checked}, 0));

        // Code 22 places the document download fragment in the container and passes the net code
        // under "EXTAR_NETCODE".
        bar.setSelectedItemId(22);
        // Idling the main looper commits the fragment transaction before the lookup.
        shadowOf(getMainLooper()).idle();
        v6DocumentDownloadFragment docs = (v6DocumentDownloadFragment)
                show.getSupportFragmentManager().findFragmentById(R.id.fl_show_level_container);
        assertEquals(22, docs.requireArguments().getInt("EXTAR_NETCODE"));

        // A menu row with a URL starts InAppWebBrowserActivity at once, with the URL in EXTRA_URL.
        bar.setSelectedItemId(30);
        Intent browser = shadowOf(show).getNextStartedActivity();
        assertEquals(InAppWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", browser.getStringExtra("EXTRA_URL"));
        bar.setSelectedItemId(31); // custom menu without a URL
        bar.setSelectedItemId(10); // no screen in the app
        // Neither tap is accepted: selection stays on 30, and no activity is started.
        assertEquals(30, bar.getSelectedItemId());
        assertNull(shadowOf(show).getNextStartedActivity());

        // Home removes the container fragment and shows the splash image again.
        bar.setSelectedItemId(73);
        shadowOf(getMainLooper()).idle();
        assertNull(show.getSupportFragmentManager().findFragmentById(R.id.fl_show_level_container));
        assertTrue(show.findViewById(R.id.iv_show_level_splash).isShown());

        // Home alone: My Planner and Events; My Planner logs in, Events goes to the show listing
        show = open(new String[0]);
        bar = show.findViewById(R.id.bnv_show_level);
        // With no rows, the bar falls back to Home, 14 and 71.
        assertEquals("73 14 71", ids(bar.getMenu()));
        bar.setSelectedItemId(14);
        shadowOf(getMainLooper()).idle();
        // Code 14 shows the login fragment under the tag "v6MyPlannerLoginFragment", and the
        // selection returns to Home.
        assertTrue(show.getSupportFragmentManager().findFragmentByTag("v6MyPlannerLoginFragment") instanceof v6MyPlannerLoginFragment);
        assertEquals(73, bar.getSelectedItemId());
        bar.setSelectedItemId(71);
        assertEquals(ContainerShowListingActivity.class.getName(),
                shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTakesTheFifthPlaceWhenTheMenuLacksIt() {
        // Home (73) is last in the rows here.
        BottomNavigationView bar = open(new String[]{"22", "23", "44", "30", "31", "73"}).findViewById(R.id.bnv_show_level);
        // Home moves to the front, and only the first four other codes are kept, so 31 is dropped.
        assertEquals("73 22 23 44 30", ids(bar.getMenu()));
    }

    @Test
    public void documentsListDownloadAndOpen() throws Exception {
        // Only d1 and d2 should be listed. x1 is inactive, x2 has status 2, x3 has type 992, x4
        // has sub_type 9, and x5 belongs to S2.
        SplashShowLevelActivity show = open(new String[]{"22"},
                "insert into sup_mast(key_id,show_id,title,custom_text3,active,type,status,sub_type,display_order)"
                        + " values ('d2','S1','Map','map.pdf',1,991,3,3,2), ('d1','S1','Guide','guide.pdf',1,991,3,3,1),"
                        + " ('x1','S1','Off','a.pdf',0,991,3,3,0), ('x2','S1','Draft','a.pdf',1,991,2,3,0),"
                        + " ('x3','S1','Banner','a.pdf',1,992,3,3,0), ('x4','S1','Sub9','a.pdf',1,991,3,9,0),"
                        + " ('x5','S2','Other','a.pdf',1,991,3,3,0)");
        MockWebServer server = TestShows.server(app);
        // A one-element array lets the dispatcher, an anonymous class, see later swaps of the file
        // response.
        MockResponse[] body = {new MockResponse().setBody("%PDF guide")};
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A getDocument request is redirected with a 302 to the file path, which then gets
                // body[0]. Each download is therefore a redirect followed by a second request.
                return request.getPath().contains("getDocument")
                        ? new MockResponse().setResponseCode(302).setHeader("Location", "/files/documents/guide.pdf")
                        : body[0];
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric keeps the public folders apart from the external storage root the FileProvider uses
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Points the storage root at the parent of the Downloads folder, so the downloaded file
        // sits under a path the FileProvider can map.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        ((BottomNavigationView) show.findViewById(R.id.bnv_show_level)).setSelectedItemId(22);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = show.findViewById(R.id.rv_documents);
        // Without measure and layout the RecyclerView creates no item views, and getChildAt would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        // The two valid rows are listed by display_order: Guide (1) before Map (2).
        assertEquals(2, list.getChildCount());
        assertEquals("Guide", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Map", ((TextView) list.getChildAt(1)).getText().toString());

        // no internet: the error dialog
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The original network is kept so it can be restored after the offline tap.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_tv);
        assertTrue(message.getText().toString().startsWith("No internet"));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // downloaded through the redirect, then opened in a chooser; a second tap only opens it
        int requests = 0;
        for (int tap = 0; tap < 2; tap++) {
            list.getChildAt(0).performClick();
            // The download runs on a real thread, so the test polls while idling the main looper.
            TestShows.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(show).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The file is named from the key_id d1, not the title, and is exposed through the
            // provider's downloads path.
            assertEquals("content://com.jalralor.CCGROUP.provider/downloads/d1.pdf",
                    chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData().toString());
            if (tap == 0) requests = server.getRequestCount();
        }
        assertEquals(requests, server.getRequestCount());
        File file = new File(downloads, "d1.pdf");
        // The stored file holds the body served after the redirect.
        assertEquals("%PDF guide", new String(Files.readAllBytes(file.toPath())));

        // an error status, a cut body, no server: the alert, and no file kept
        MockResponse[] failures = {new MockResponse().setResponseCode(404),
                new MockResponse().setBody("%PDF map").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY), null};
        // Each failure is tried on the Map row (d2): a 404 status, a connection cut mid-body, and
        // finally no server at all.
        for (MockResponse failure : failures) {
            // The null entry stops the server, so it must stay last in the array.
            if (failure == null) server.shutdown(); else body[0] = failure;
            list.getChildAt(1).performClick();
            // Waiting for a dialog that is showing, not just the latest one, keeps an earlier
            // dismissed alert from satisfying the check.
            TestShows.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            // Dismissing the dialog lets the next round wait for a new one.
            ShadowDialog.getLatestDialog().dismiss();
            assertFalse(new File(downloads, "d2.pdf").exists());
        }
    }
}
