/*
 * Loads a session's pills from SHOW_DB.con_pill with a parameterized raw query and wraps each row
 * in a Pill. header is the only field that can change after loading. getPillColor turns the stored
 * colour text into a colour int, with a grey fallback.
 */
package com.jalralor.showcase.ui1.session;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.jalralor.showcase.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Session pills: labelled, coloured tags of a session (SHOW_DB.con_pill), grouped by header.
 */
public class SessionPillFeature {

    /** The pills of one session, in table order. */
    public static List<Pill> findPills(Context context, String sessionKey) {
        List<Pill> pills = new ArrayList<>();
        // The session key is bound as a ? argument, and try-with-resources closes the cursor even
        // if reading a row fails.
        try (Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(
                "SELECT pill_key, pill, header, pill_color FROM SHOW_DB.con_pill WHERE con_detail_key = ?",
                new String[]{sessionKey})) {
            while (cursor.moveToNext()) {
                // Column indexes follow the SELECT order: key, label, header, colour.
                pills.add(new Pill(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return pills;
    }

    public static class Pill {
        private final String pillKey;
        private final String pill;
        private String header;
        private final String pillColor;

        public Pill(String pillKey, String pill, String header, String pillColor) {
            this.pillKey = pillKey;
            this.pill = pill;
            this.header = header;
            this.pillColor = pillColor;
        }

        public String getPillKey() {
            return pillKey;
        }

        public String getPill() {
            return pill;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        /** The pill's colour ("#RRGGBB", the "#" optional); light grey when missing or unreadable. */
        public int getPillColor() {
            try {
                // For example, "1E88E5" becomes "#1E88E5". A null colour fails at startsWith and
                // bad text fails in parseColor, and both give LTGRAY.
                return Color.parseColor(pillColor.startsWith("#") ? pillColor : "#" + pillColor);
            } catch (RuntimeException e) {
                return Color.LTGRAY;
            }
        }
    }
}
