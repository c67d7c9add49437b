/*
 * Robolectric tests of the session detail parts: header with sponsor banner, pills, CE credit
 * card, Q and A card, poll rows, and the error dialog. Each test gets a fresh themed host
 * activity. respond starts a MockWebServer from TestShows and queues bodies that it serves in
 * order. started and open check, then build, whatever activity the code under test launched.
 * Asynchronous results are awaited with TestShows.waitFor, or with a short sleep followed by
 * idling the main looper.
 */
package com.jalralor.showcase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.gson.Gson;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.prefiltered.PrefilteredSessionsListActivity;
import com.jalralor.showcase.ui1.QuestionAnswers.*;
import com.jalralor.showcase.ui1.customviews.*;
import com.jalralor.showcase.ui1.detail.adapters.SessionPollAdapter;
import com.jalralor.showcase.ui1.dialogs.CustomErrorDialog;
import com.jalralor.showcase.ui1.polling.*;
import com.jalralor.showcase.ui1.session.*;
import com.jalralor.showcase.ui1.session.detail.CustomViewSessionDetail;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.function.*;

import okhttp3.mockwebserver.*;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class SessionPartsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance per test, so each test gets its own host.
     */
    private final AppCompatActivity act = host();
    /**
     * Stays null in tests that never call respond, hence the check in stop.
     */
    private MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.shutdown();
    }

    private void respond(String... bodies) throws Exception {
        server = TestShows.server(app);
        // Single quotes become double quotes, so JSON can be written inside Java strings without
        // escapes.
        for (String body : bodies) server.enqueue(new MockResponse().setBody(body.replace('\'', '"')));
    }

    private static AppCompatActivity host() {
        var c = Robolectric.buildActivity(AppCompatActivity.class);
        // Theme set before setup, as the inflated views expect the app's styles.
        c.get().setTheme(R.style.AppTheme);
        return c.setup().get();
    }

    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static Intent started(AppCompatActivity from, Class<? extends AppCompatActivity> type) {
        // Consumes the next started intent. A missing start fails with NullPointerException, and a
        // wrong class fails the assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View open(AppCompatActivity from, Class<? extends AppCompatActivity> type) {
        // Builds the launched activity with the same intent, so its extras are read, and returns
        // the root view for lookups.
        return Robolectric.buildActivity(type, started(from, type)).setup().get().getWindow().getDecorView();
    }

    @Test
    public void sessionHeader() throws Exception {
        respond();
        var png = app.getResources().openRawResource(R.drawable.default_menu_icon);
        // The only queued response is a PNG from the app's own drawable, served as the logo.
        server.enqueue(new MockResponse().setBody(new Buffer().readFrom(png)));
        // Row A's custom_text2 has six fields. Row B's has a seventh holding the server's logo
        // address. The asserts expect no banner for A, and for B a banner whose logo opens B's
        // custom_text1 link.
        TestShows.openShow(app, "S1", "INSERT INTO sup_mast(show_id, type, link_key, custom_text1, custom_text2) VALUES"
                + " ('S1', 992, 'A', 'x', 'a|b|c|d|e|f'),"
                + " ('S1', 992, 'B', 'http://b.test', '1|2|3|4|5|6|" + server.url("/logo.png") + "')");
        var view = new CustomViewSessionDetail(act);
        View banner = view.findViewById(R.id.session_sponsor_banner_relativeLayout);
        view.bind(act, json("{keyId:'A', title:'Talk', startTime:'2024-05-01 09:00:00', endTime:'2024-05-01 10:30:00',"
                + " location:'Hall A', canceled:1}", SessionObject.class), new SessionDisplayConfig());
        assertEquals("Talk", text(view, R.id.textView_title_view_session));
        assertEquals(View.VISIBLE, view.findViewById(R.id.textView_canceled_view_session).getVisibility());
        // \W accepts any non-word character before AM, so either a plain or a non-breaking space
        // matches.
        assertTrue(text(view, R.id.textView_info_session).matches("Wednesday, May 1\n9:00\\WAM - 10:30\\WAM\nHall A"));
        assertEquals(View.GONE, banner.getVisibility());

        view.bind(act, json("{keyId:'B'}", SessionObject.class), new SessionDisplayConfig());
        // The banner shows only after the logo has been loaded asynchronously.
        TestShows.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        view.findViewById(R.id.session_sponsor_banner_logo).performClick();
        // The link keeps its http scheme, since prefixHTTPS leaves addresses with a scheme
        // unchanged.
        assertEquals("http://b.test", started(act, InAppWebBrowserActivity.class).getStringExtra("EXTRA_URL"));
    }

    @Test
    public void pillsListAndDetailOpenFilteredSessions() {
        // Session A carries P1, P2 and P3, B only P1, C only P2, and B is canceled.
        TestShows.openShow(app, "S1", "INSERT INTO con_detail(key_id, title, start_time, location, canceled) VALUES"
                + " ('A', 'Alpha', '2024-05-01 09:00:00', 'Hall', 0), ('B', 'Beta', '2024-05-02 09:00:00', '', 1),"
                + " ('C', 'Gamma', '2024-05-01 11:00:00', '', 0)", "INSERT INTO con_pill VALUES ('A', 'P1', 'Cardio', 'Track',"
                + " '#E53935'), ('A', 'P2', 'Easy', 'Level', ''), ('A', 'P3', 'Neuro', 'Track', ''), ('B', 'P1', 'Cardio', '', ''),"
                + " ('C', 'P2', 'Easy', '', '')");
        var pills = SessionPillFeature.findPills(act, "A");
        var list = new CustomPillView(act);
        list.setChips(act, pills, CustomPillView.SESSION_LIST);
        assertEquals(3, list.getChildCount());
        // List mode gives three plain chips that do not respond to taps.
        assertFalse(list.getChildAt(0).isClickable());

        var detail = new CustomPillView(act);
        detail.setChips(act, pills, CustomPillView.SESSION_DETAIL);
        var headers = new HashSet<>();
        // Detail mode holds five children: three chips and two headers. P1 and P3 share Track, and
        // P2 is Level. HashSet.add returns false on a repeat, so the assert proves each header
        // appears once.
        for (int i = 0; i < 5; i++) {
            var child = (TextView) detail.getChildAt(i);
            if (!(child instanceof Chip)) assertTrue(headers.add(text(child)));
            else if (text(child).equals("Cardio")) child.performClick();
        }
        assertEquals(Set.of("Level", "Track"), headers);

        View screen = open(act, PrefilteredSessionsListActivity.class);
        assertEquals("Cardio", text(screen, R.id.prefiltered_title));
        ViewGroup rows = screen.findViewById(R.id.prefiltered_list);
        // Only A and B carry Cardio. A comes first, with time and location joined by " | ", and
        // B's row is marked canceled.
        assertEquals(2, rows.getChildCount());
        assertTrue(text(rows.getChildAt(0)).matches("Alpha\n9:00\\WAM \\| Hall"));
        assertTrue(text(rows.getChildAt(1)).startsWith("Beta (Canceled)\n"));
    }

    @Test
    public void ceCreditOnlyAfterSessionEnd() throws Exception {
        String ce = "{'CE_KEY':'CE9', 'CE_CREDIT':'2.25'}";
        // Four copies, one for each server request the taps lead to. The test later waits for the
        // fourth.
        respond(ce, ce, ce, ce);
        var card = new CustomTextWithButtonCard(act);
        TextView button = card.findViewById(R.id.cv_twb_button);
        // Rebinds the card with a new end time before each tap, so the same button is tested
        // against each case.
        Consumer<String> tapWithEnd = end -> {
            card.setCeCreditContent(act, "D1", 1.5f, false, end, false);
            button.performClick();
        };
        tapWithEnd.accept(null);
        // A null end time gives an error message, and a future one the "Credits Not Added" title.
        assertEquals("Invalid session end time", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_tv)));
        tapWithEnd.accept("2999-01-01 00:00:00");
        assertEquals("Credits Not Added", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)));

        tapWithEnd.accept("2020-01-01 00:00:00");
        TestShows.waitFor(() -> text(button).equals("Remove CE credit"));
        // The card shows the 1.5 it was given, while the database row keeps the server's 2.25
        // under key CE9.
        assertEquals("1.5 CE Credit(s) earned", text(card, R.id.cv_twb_text_view));
        var db = DatabaseHelper.getInstance(app).db;
        // SQLite total() gives 0.0 rather than NULL when no rows match, which the removal assert
        // relies on.
        String query = "SELECT total(ce_credits) FROM USER_DB.net_itinerary WHERE key_id = 'CE9' AND link_key = 'D1'";
        assertEquals("2.25", DatabaseUtils.stringForQuery(db, query, null));
        button.performClick();
        TestShows.waitFor(() -> text(button).equals("Add CE credit"));
        assertEquals("0.0", DatabaseUtils.stringForQuery(db, query, null));

        // two quick taps both add
        button.performClick();
        button.performClick();
        TestShows.waitFor(() -> server.getRequestCount() == 4);
        // Sleep and idle let any late callback from the second tap land before the asserts.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Remove CE credit", text(button));
        // The sum stays 2.25, not 4.5, and the button still reads Remove.
        assertEquals("2.25", DatabaseUtils.stringForQuery(db, query, null));
    }

    @Test
    public void qAndACard() {
        var card = new CustomTextWithButtonCard(act);
        card.setQandA(act, null, null, "Talk");
        // With no question info the card hides itself.
        assertEquals(View.GONE, card.getVisibility());
        var info = json("{questionObjects:[{question:'Q1', active:true, currentlyBeingAnswered:true, answered:true},"
                + " {question:'Q2', active:true, currentlyBeingAnswered:true}, {question:'Q3'}]}", QuestionsInfoObject.class);
        card.setQandA(act, info, new ArrayList<>(List.of("Ann", "Bo")), "Talk");
        // Q1 is skipped as answered and Q3 as inactive, so the card shows Q2, the question
        // currently being answered.
        assertEquals("Q2", text(card, R.id.cv_twb_text_view));
        card.findViewById(R.id.cv_twb_button).performClick();

        View screen = open(act, SpeakerQuestionsActivity.class);
        assertEquals("Talk", text(screen, R.id.speaker_questions_title));
        // Speakers are joined with ", ", and each question's state appears in parentheses.
        assertEquals("Ann, Bo", text(screen, R.id.speaker_questions_speakers));
        ViewGroup rows = screen.findViewById(R.id.speaker_questions_list);
        String[] shown = {"Q1 (answered)", "Q2 (being answered)", "Q3 (inactive)"};
        for (int i = 0; i < 3; i++) assertEquals(shown[i], text(rows.getChildAt(i)));
    }

    /**
     * Binds one holder at each position in turn, so later binds reuse a row set up by earlier
     * ones, and returns that row's button.
     */
    private TextView pollButton(SessionPollAdapter adapter, PollingInfo info, int... positions) {
        adapter.updateData(info.getQuestions());
        var holder = adapter.onCreateViewHolder(new FrameLayout(act), 0);
        for (int pos : positions) adapter.onBindViewHolder(holder, pos);
        return holder.itemView.findViewById(R.id.cv_twb_button);
    }

    @Test
    public void pollsForSpeakerAndAttendee() throws Exception {
        // Served in order: the activation succeeds, the deactivation fails, and the attendee's
        // answer succeeds.
        respond("{'SUCCESS':true}", "{'SUCCESS':false}", "{'SUCCESS':true}");
        var info = json("{questions:[{questionKey:'Q1'}, {questionKey:'Q2', questionTitle:'Next?',"
                + " choices:[{answerKey:'A2', answer:'Sleep'}, {answerKey:'A3', answer:'Food'}]}],"
                + " userAnswers:[{questionKey:'q1', answerKey:'A1'}]}", PollingInfo.class);
        // The true flag gives the speaker's activate toggle on row 0.
        TextView toggle = pollButton(new SessionPollAdapter(act, info, true), info, 0);
        toggle.performClick();
        TestShows.waitFor(() -> text(toggle).equals("Deactivate"));
        assertTrue(server.takeRequest().getPath().endsWith("question_key=Q1&active=1"));
        toggle.performClick();
        server.takeRequest();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed deactivation leaves the button on "Deactivate".
        assertEquals("Deactivate", text(toggle));

        var attendee = new SessionPollAdapter(act, info, false);
        // The stored answer's key is "q1", yet Q1 shows View, so the test expects the match to
        // ignore case.
        assertEquals("View", text(pollButton(attendee, info, 0)));
        TextView take = pollButton(attendee, info, 0, 1); // a row reused from a completed question
        assertEquals("Take Poll", text(take));
        // The reused row's text colour is reset to black for the open question.
        assertEquals(Color.BLACK, ((TextView) ((View) take.getParent()).findViewById(R.id.cv_twb_text_view)).getCurrentTextColor());
        take.performClick();
        View poll = open(act, PollingActivity.class);
        assertEquals("Next?", text(poll, R.id.polling_question_title));
        ((RadioGroup) poll.findViewById(R.id.polling_choices)).getChildAt(1).performClick();
        poll.findViewById(R.id.polling_submit_button).performClick();
        TestShows.waitFor(() -> text(poll, R.id.polling_status).equals("Your answer: Food"));
        // The second choice, Food, is sent with its key A3 and shown as the user's answer.
        assertTrue(server.takeRequest().getPath().contains("question_key=Q2&answer_key=A3"));
    }

    @Test
    public void errorDialogOk() {
        AppCompatActivity[] acts = {act, host(), host()};
        // An array, so the anonymous callback can set it.
        boolean[] back = {false};
        acts[2].getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back[0] = true;
            }
        });
        // The first dialog has no flags, the second closes its activity, and the third also
        // presses Back. OK always dismisses, and only the second activity finishes. The third's
        // Back reaches the registered callback, which handles it without finishing.
        for (int i = 0; i < 3; i++) {
            var dialog = new CustomErrorDialog(acts[i], "T", "M");
            if (i > 0) dialog.setCloseActivityTrue();
            if (i > 1) dialog.setBackPressedTrue();
            dialog.show();
            var shown = ShadowDialog.getLatestDialog();
            shown.findViewById(R.id.dialog_ok_button).performClick();
            assertFalse(shown.isShowing());
            assertEquals(i == 1, acts[i].isFinishing());
        }
        assertTrue(back[0]);
    }
}
