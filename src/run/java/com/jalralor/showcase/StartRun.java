/*
 * Robolectric run of the app's start against the local web service. It opens LauncherActivity and,
 * in a loop, lays each screen out at 720×1280 and prints its class name and visible texts. It then
 * waits for that screen to start another activity, and builds the next one from the same intent.
 * When nothing starts within the wait, it saves the current screen as a PNG and returns.
 */
package com.jalralor.showcase;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralor.showcase.ui1.splash.activities.LauncherActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, run against the web service stand-in on 127.0.0.1:8808 (see the README): launcher,
 * splash, then the show listing, which waits for a tap; each screen is printed with its texts and
 * the listing is saved as target/start-listing.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        while (true) {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println(activity.getClass().getSimpleName() + ": " + texts);
            Intent next = null;
            // 400 × 25 ms gives each screen about 10 s. Idling the main looper lets posted
            // callbacks and loads finish.
            for (int i = 0; i < 400 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(getMainLooper()).idle();
                // getNextStartedActivity removes the intent from the shadow's queue, so each loop
                // sees only new starts.
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/start-listing.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("waiting for a tap; saved target/start-listing.png");
                return;
            }
            // The intent is passed to the next activity so its extras arrive. A class that is not
            // an Activity fails asSubclass with ClassCastException.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Depth-first, in child order. A TextView, including buttons, adds its text only if shown and
     * non-empty. Any other ViewGroup is searched through its children.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
