/*
 * Robolectric tests for the showcase utility helpers: screen orientation, view animation, file
 * storage, chunked logging, status bar styling and installed-version checks. Each test takes the
 * shared application context or a fresh activity from activity(), and its asserts depend on the
 * order of calls inside the method.
 */
package com.jalralor.showcase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through its start-up lifecycle, and each call builds a new one,
     * so it picks up the qualifiers in force at that moment.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void orientationFollowsScreenSize() {
        Activity phone = activity();
        ActivityUtils.setOrientation(phone);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, phone.getRequestedOrientation());
        // Qualifiers must change before the second activity is built; the phone activity keeps the
        // configuration it was created with.
        RuntimeEnvironment.setQualifiers("large");
        Activity tablet = activity();
        ActivityUtils.setOrientation(tablet);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tablet.getRequestedOrientation());
    }

    @Test
    public void animationStartsOnTheView() {
        View view = new View(context);
        AnimationUtils.enterFromTop(view, context);
        assertNotNull(view.getAnimation());
    }

    @Test
    public void fileReadsBackLineByLine() {
        DiskStorageUtilsKt.writeToFile("f.txt", "a\nb", context);
        // Reading puts a newline before each line, so "a\nb" comes back as "\na\nb". A file that
        // was never written reads as an empty string instead of throwing.
        assertEquals("\na\nb", DiskStorageUtilsKt.readFromFile("f.txt", context));
        assertEquals("", DiskStorageUtilsKt.readFromFile("missing.txt", context));
    }

    @Test
    public void largeStringIsLoggedInPieces() {
        StringBuilder text = new StringBuilder();
        // 7000 characters are logged in 3000-character pieces: 3000 + 3000 + 1000, giving three
        // entries under tag "T".
        for (int i = 0; i < 7000; i++) text.append('x');
        LogUtilsKt.logLargeString("T", text.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(3, logs.size());
        assertEquals(3000, logs.get(0).msg.length());
        assertEquals(3000, logs.get(1).msg.length());
        assertEquals(1000, logs.get(2).msg.length());
    }

    @Test
    public void statusBarStyles() {
        Activity activity = activity();
        StatusBarUtilsKt.setTransparentStatusBarFullScreen(activity);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        // This call replaces the system UI flags rather than adding to them, so LAYOUT_FULLSCREEN
        // is dropped. Without a colour argument the bar becomes black.
        StatusBarUtilsKt.setTransparentStatusBar(activity);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        StatusBarUtilsKt.setTransparentStatusBar(activity, Color.RED);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void versionChecks() {
        // A fresh context has no stored version, so it counts as a first install and not as an
        // update.
        assertTrue(VersionUtilsKt.isFirstTimeInstall(context));
        assertFalse(VersionUtilsKt.isUpdatedFromRetiredVersion(context));
        // Each later call overwrites the stored version, so every check below reads only the most
        // recent value.
        VersionUtilsKt.setInstalledVersion(context, 6500);
        assertTrue(VersionUtilsKt.isUpdatedFromRetiredVersion(context));
        assertFalse(VersionUtilsKt.isOldShowDb(context));
        VersionUtilsKt.setInstalledVersion(context, 6300);
        assertTrue(VersionUtilsKt.isOldShowDb(context));
        VersionUtilsKt.setInstalledVersion(context, 6922);
        assertFalse(VersionUtilsKt.isUpdatedFromRetiredVersion(context));
    }
}
