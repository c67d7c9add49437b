/*
 * Checks that CustomMenuUtils.getCustomMenuUrlFromDb returns the URL for a net code only from rows
 * of the current show, and that opening a different show changes the answer.
 */
package com.jalralor.showcase.ui1.custommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalralor.showcase.TestShows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomMenuTest {

    /**
     * Values are pasted into the SQL unescaped, so a caller must double any quote itself, as the
     * test does with "S''1".
     */
    private static String menu(String show, int netCode, String url) {
        return "insert into net_menu (show_id, net_code, custom_text2, active) values ('"
                + show + "', " + netCode + ", '" + url + "', 1)";
    }

    @Test
    public void customMenuUrlOfCurrentShow() {
        Context c = RuntimeEnvironment.getApplication();
        // a quote in the show key goes through the query's escaping
        TestShows.openShow(c, "S'1", menu("S''1", 501, "https://a.test/one"), menu("S2", 502, "https://b.test"));
        // SQL reads 'S''1' as S'1, so this row belongs to the current show and its URL comes back.
        assertEquals("https://a.test/one", CustomMenuUtils.getCustomMenuUrlFromDb(c, 501));
        // The 502 row belongs to S2, not the current show S'1, so no URL is found.
        assertNull(CustomMenuUtils.getCustomMenuUrlFromDb(c, 502));

        // opening another show swaps SHOW_DB
        TestShows.openShow(c, "S2", menu("S2", 501, "https://b.test/two"));
        // The same code 501 now yields the S2 row's URL.
        assertEquals("https://b.test/two", CustomMenuUtils.getCustomMenuUrlFromDb(c, 501));
    }
}
