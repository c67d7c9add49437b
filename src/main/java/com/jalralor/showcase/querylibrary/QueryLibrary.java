package com.jalralor.showcase.querylibrary;

import android.content.Context;

import static android.database.DatabaseUtils.sqlEscapeString;

import com.jalralor.showcase.persistent.KeyKeeper;

/**
 * SQL of the app's queries. Callers run them with no arguments, so the values are
 * escaped into the text (numbers as numbers).
 */
public class QueryLibrary {

    /** Queries on the current show's database (SHOW_DB). */
    public static class ShowDb {

        /**
         * The show key is escaped and quoted once here, so each query appends it as it stands.
         */
        private final String showKey;

        private ShowDb(Context context) {
            this.showKey = sqlEscapeString(KeyKeeper.getInstance(context).getShowKey());
        }

        /** A quoted SQL literal; NULL (which matches nothing) for a missing value. */
        private static String literal(String value) {
            return value == null ? "NULL" : sqlEscapeString(value);
        }

        public static ShowDb with(Context context) {
            return new ShowDb(context);
        }

        /** The custom menu row (URL in custom_text2) of a net code. */
        public String findCustomMenuUrl(int netCode) {
            // netCode is an int, so it goes in unquoted; limit 1 gives a single row even when
            // several match.
            return "select custom_text2 from SHOW_DB.net_menu where show_id = " + showKey
                    + " and net_code = " + netCode + " limit 1";
        }

        /** The sponsor banner row (type 992) of a session. */
        public String findSessionSponsorBanner(String sessionKey) {
            return "select custom_text1, custom_text2 from SHOW_DB.sup_mast where show_id = " + showKey
                    + " and type = 992 and link_key = " + literal(sessionKey) + " limit 1";
        }

        /** The active bottom menu rows in display order. */
        public String findBottomMenu() {
            // Sorted by display_order so callers can lay out rows in the order read.
            return "select title, key_id, net_code, updated, display_order from SHOW_DB.net_menu"
                    + " where show_id = " + showKey + " and active = 1 order by display_order";
        }
    }
}
