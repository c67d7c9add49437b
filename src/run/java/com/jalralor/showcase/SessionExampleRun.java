/*
 * Robolectric run that assembles a session screen from real parts against the local web service.
 * It downloads show S100's database and stores the show key, badge id, folder and database path.
 * It then attaches the file so SHOW_DB queries work. In a themed bare activity, it stacks the
 * header, pills, CE credit card, Q and A card and poll list for session D101, top to bottom. It
 * taps the CE button and pumps the main looper until the sponsor banner shows and the credit is
 * added. Finally it draws the window into a 720×1280 PNG.
 */
package com.jalralor.showcase;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.*;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.*;

import com.google.gson.Gson;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.persistent.*;
import com.jalralor.showcase.ui1.QuestionAnswers.QuestionsInfoObject;
import com.jalralor.showcase.ui1.customviews.*;
import com.jalralor.showcase.ui1.detail.adapters.SessionPollAdapter;
import com.jalralor.showcase.ui1.polling.*;
import com.jalralor.showcase.ui1.session.*;
import com.jalralor.showcase.ui1.session.detail.CustomViewSessionDetail;
import com.jalralor.showcase.webservices.WebServices;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

/**
 * The session parts on one screen for session D101 of the stand-in's sample show S100 (start it
 * first: python3 stubs/showservice/showservice.py): header and sponsor banner, pills, the CE credit
 * card (earned through the stand-in), a Q and A card, and the poll list (stubs/showservice/data/polls.json,
 * Q1 answered through the stand-in). Saved as target/session-example.png.
 * Run: mvn -B test -Dtest=SessionExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionExampleRun {

    @Test
    public void sessionScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file goes where the app looks for show S100's database, so the later path settings
        // all point at it.
        File showDb = new File(DbDownloadUtils.getThisShowDbPath(app, "S100"));
        // The event parameter selects show S100, and the server is whatever WebServices currently
        // holds.
        DbDownloadUtils.downloadShowDb(WebServices.getInstance(app).getApiUrl("getShowDb") + "&event=S100", showDb);
        KeyKeeper.getInstance(app).setShowKey("S100");
        KeyKeeper.getInstance(app).setUserBadgeID("B1");
        Folder.getInstance(app).setCurrentShowFolder("S100");
        Database.getInstance(app).setCurrentShowDatabase(showDb.getPath());
        // Must follow the download and precede the query below, which reads SHOW_DB.con_detail
        // through this helper.
        DatabaseHelper.getInstance(app).reAttachThisShowDB(showDb.getPath());

        var controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, so the views inflated afterwards get the
        // app's styles.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity act = controller.setup().get();
        LinearLayout screen = new LinearLayout(act);
        screen.setOrientation(LinearLayout.VERTICAL);
        act.setContentView(screen);

        CustomViewSessionDetail header = new CustomViewSessionDetail(act);
        CustomTextWithButtonCard ce = new CustomTextWithButtonCard(act);
        // The try block closes the cursor after the D101 row has been read into the header and the
        // CE card.
        try (Cursor c = DatabaseHelper.getInstance(app).db.rawQuery("SELECT * FROM SHOW_DB.con_detail WHERE key_id = 'D101'", null)) {
            c.moveToFirst();
            SessionObject session = new SessionObject(c);
            header.bind(act, session, new SessionDisplayConfig());
            // The session's own credit value and end time are passed. With an end time in the
            // past, a tap can add the credit, as SessionPartsTest shows.
            ce.setCeCreditContent(act, "D101", c.getFloat(c.getColumnIndexOrThrow("ce_credit")), false,
                    c.getString(c.getColumnIndexOrThrow("end_time")), false);
        }
        CustomPillView pills = new CustomPillView(act);
        pills.setPadding(24, 0, 24, 0);
        // Detail mode lays out group headers with clickable chips, while list mode shows plain
        // chips.
        pills.setChips(act, SessionPillFeature.findPills(app, "D101"), CustomPillView.SESSION_DETAIL);
        CustomTextWithButtonCard qa = new CustomTextWithButtonCard(act);
        // Gson's fromJson accepts the single-quoted JSON. The card shows the one active question
        // currently being answered.
        qa.setQandA(act, new Gson().fromJson("{'questionObjects':[{'question':'How will this scale to rural clinics?',"
                + "'active':true,'currentlyBeingAnswered':true}]}", QuestionsInfoObject.class),
                new ArrayList<>(List.of("Dana Reyes")), "Opening Keynote");

        // the sample polls (all of D101); Q1 answered through the stand-in
        PollingInfo info = new Gson().fromJson("{'questions':" + Files.readString(Paths.get("stubs/showservice/data/polls.json")) + "}", PollingInfo.class);
        // The answer is added locally only if the server accepted it, so the list shows Q1 as
        // answered exactly when submission worked.
        if (PollingHelper.submitPollAnswer(act, "Q1", "Q1B")) {
            info.getUserAnswers().add(new PollingUserAnswer("Q1", "Q1B"));
        }
        // false gives the attendee rows ("View" or "Take Poll") rather than the speaker's activate
        // toggle.
        SessionPollAdapter adapter = new SessionPollAdapter(act, info, false);
        adapter.updateData(info.getQuestions());
        RecyclerView polls = new RecyclerView(act);
        polls.setLayoutManager(new LinearLayoutManager(act));
        polls.setAdapter(adapter);
        for (View part : new View[]{header, pills, ce, qa, polls}) {
            screen.addView(part);
        }

        // Starts the asynchronous credit add, which the loop below waits on.
        ce.findViewById(R.id.cv_twb_button).performClick();
        View banner = header.findViewById(R.id.session_sponsor_banner_relativeLayout);
        TextView ceButton = ce.findViewById(R.id.cv_twb_button);
        // Waits at most 200 × 25 ms = 5 s, idling the main looper so posted results run. It stops
        // once the banner is visible and the button reads "Remove…". On timeout, the screen is
        // captured anyway.
        for (int i = 0; i < 200 && (banner.getVisibility() != View.VISIBLE || !ceButton.getText().toString().startsWith("Remove")); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        View root = act.getWindow().getDecorView();
        // Drawing needs a measured and laid-out tree, and the fixed 720×1280 size matches the
        // bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/session-example.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reports whether the banner and credit finished, which also shows when the wait timed
        // out.
        System.out.println("saved target/session-example.png; banner " + (banner.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", CE card: " + ((TextView) ce.findViewById(R.id.cv_twb_text_view)).getText());
    }
}
