/*
 * Lists the current show's sessions that carry one pill key, reading them once from SHOW_DB into a
 * list, then drawing text rows for all of them or for one day. Callers start it through the static
 * starter, which puts the configuration in the intent as JSON. onCreate reads the configuration
 * back, queries, builds day tabs from the sessions' own day labels and shows all sessions. A tab
 * and its rows are matched by the same day label from getInformationWith, so they always agree.
 */
package com.jalralor.showcase.prefiltered;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The current show's sessions carrying one filter key (a pill key), titled by the configuration,
 * with an optional day selector ("All" or one day).
 */
public class PrefilteredSessionsListActivity extends AppCompatActivity {
    /**
     * Intent extra holding the configuration serialised by Gson.
     */
    private static final String EXTRA_CONFIG = "PREFILTERED_SESSION_CONFIGURATION";
    private final List<SessionObject> sessions = new ArrayList<>();
    /**
     * Yields only the day label (weekday, month and day of month); used both to name the tabs and
     * to match sessions to the chosen tab.
     */
    private final SessionDisplayConfig dayOnly = new SessionDisplayConfig().setShowTime(false).setShowLocation(false);
    private SessionDisplayConfig rowConfig;
    private LinearLayout listLayout;

    public static void startPrefilteredSessionsListActivity(Activity activity, PreFilteredSessionConfiguration configuration) {
        Intent intent = new Intent(activity, PrefilteredSessionsListActivity.class);
        intent.putExtra(EXTRA_CONFIG, new Gson().toJson(configuration));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefiltered_sessions);
        // Gson fills the configuration's private fields directly, so they need no getters.
        PreFilteredSessionConfiguration config = new Gson().fromJson(getIntent().getStringExtra(EXTRA_CONFIG), PreFilteredSessionConfiguration.class);
        ((TextView) findViewById(R.id.prefiltered_title)).setText(config.title);
        listLayout = findViewById(R.id.prefiltered_list);
        // the day is in the selector when it is shown, so rows then leave it out
        rowConfig = new SessionDisplayConfig().setShowDay(!config.daySelectorVisible);

        // DISTINCT keeps a session joined to the same pill more than once from showing twice.
        // Ordering by start_time sorts by time because "yyyy-MM-dd HH:mm:ss" strings sort in time
        // order. Try-with-resources closes the cursor.
        try (Cursor cursor = DatabaseHelper.getInstance(this).db.rawQuery(
                "SELECT DISTINCT d.key_id, d.title, d.start_time, d.end_time, d.location, d.canceled"
                        + " FROM SHOW_DB.con_detail d JOIN SHOW_DB.con_pill p ON p.con_detail_key = d.key_id"
                        + " WHERE p.pill_key = ? ORDER BY d.start_time, d.title", new String[]{config.filtersKey})) {
            while (cursor.moveToNext()) {
                sessions.add(new SessionObject(cursor));
            }
        }

        // Tabs are built even when the selector is hidden; the list logic does not depend on its
        // visibility.
        TabLayout days = findViewById(R.id.prefiltered_day_selector);
        days.setVisibility(config.daySelectorVisible ? View.VISIBLE : View.GONE);
        // The "All" tab has no tag, so selecting it passes null to showDay.
        days.addTab(days.newTab().setText("All"));
        // A LinkedHashSet keeps first-seen order, which follows the query's time order, and add
        // returns false for a day already seen, so each day gets one tab. A session with no start
        // time gives a null label, gets no tab and appears only under "All".
        Set<String> dayLabels = new LinkedHashSet<>();
        for (SessionObject session : sessions) {
            String day = session.getInformationWith(this, dayOnly, "L");
            if (day != null && dayLabels.add(day)) {
                days.addTab(days.newTab().setText(day).setTag(day));
            }
        }
        // The listener is added after the tabs, so the automatic selection of the first tab fires
        // no callback; hence the explicit showDay(null) below.
        days.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showDay((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first list matches the "All" tab.
        showDay(null);
    }

    // Lists the sessions of one day, or all of them when day is null.
    private void showDay(String day) {
        // Old rows are cleared so switching tabs does not stack lists.
        listLayout.removeAllViews();
        for (SessionObject session : sessions) {
            // With a day chosen, a session stays only if its day label equals the tab text; e.g. a
            // session on another day, or one with no start time, is skipped.
            if (day != null && !day.equals(session.getInformationWith(this, dayOnly, "L"))) {
                continue;
            }
            String info = session.getInformationWith(this, rowConfig, "L");
            TextView row = new TextView(this);
            // Padding values are in pixels.
            row.setPadding(0, 16, 0, 16);
            // Row text is the title, then " (Canceled)" when canceled is 1, then the info line on
            // its own line when there is one.
            row.setText(session.getSessionTitle() + (session.isCanceled() ? " (Canceled)" : "") + (info == null ? "" : "\n" + info));
            listLayout.addView(row);
        }
    }

    /** What the list shows: title, filter key, and which selectors are visible. */
    public static class PreFilteredSessionConfiguration {
        /**
         * Gson writes and reads these fields by name, so the names are the JSON keys in the intent
         * extra.
         */
        private boolean daySelectorVisible;
        private boolean searchBarVisible;
        private boolean filteringVisible;
        private String title;
        private String filtersKey;

        public PreFilteredSessionConfiguration setDaySelectorVisible(boolean daySelectorVisible) {
            this.daySelectorVisible = daySelectorVisible;
            return this;
        }

        public PreFilteredSessionConfiguration setSearchBarVisible(boolean searchBarVisible) {
            this.searchBarVisible = searchBarVisible;
            return this;
        }

        public PreFilteredSessionConfiguration setFilteringVisible(boolean filteringVisible) {
            this.filteringVisible = filteringVisible;
            return this;
        }

        public PreFilteredSessionConfiguration setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it must come last in a setter chain.
         */
        public void setFiltersKey(String filtersKey) {
            this.filtersKey = filtersKey;
        }
    }
}
