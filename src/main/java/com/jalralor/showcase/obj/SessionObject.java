package com.jalralor.showcase.obj;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.jalralor.showcase.ui1.session.SessionDisplayConfig;
import com.jalralor.showcase.utils.Formatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A session of the show (a row of SHOW_DB.con_detail); times are "yyyy-MM-dd HH:mm:ss".
 */
public class SessionObject {
    private String keyId;
    private String title;
    private String startTime;
    private String endTime;
    private String location;
    private int canceled;

    /** Reads the current row of a con_detail query. */
    public SessionObject(Cursor cursor) {
        // Any of these six columns missing from the query throws here instead of reading the wrong
        // column.
        keyId = cursor.getString(cursor.getColumnIndexOrThrow("key_id"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        startTime = cursor.getString(cursor.getColumnIndexOrThrow("start_time"));
        endTime = cursor.getString(cursor.getColumnIndexOrThrow("end_time"));
        location = cursor.getString(cursor.getColumnIndexOrThrow("location"));
        canceled = cursor.getInt(cursor.getColumnIndexOrThrow("canceled"));
    }

    public String getSessionKeyId() {
        return keyId;
    }

    public String getSessionTitle() {
        return title;
    }

    public boolean isCanceled() {
        // Only exactly 1 counts as canceled.
        return canceled == 1;
    }

    /**
     * The info line: day, start-end times and place, each when the config asks for it and the
     * session has it. Format "D" (detail) puts each part on its own line, any other joins them
     * with " | ". Returns null when nothing is left.
     */
    public String getInformationWith(Context context, SessionDisplayConfig config, String format) {
        List<String> parts = new ArrayList<>();
        // A missing time leaves out the parts that need it: no start means no day and no time.
        Date start = startTime == null ? null : Formatter.convertStringToDate(startTime);
        Date end = endTime == null ? null : Formatter.convertStringToDate(endTime);
        if (config.isShowDay() && start != null) {
            // This label also serves as the day key of the prefiltered list, so one day must
            // always give the same text.
            parts.add(new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(start));
        }
        if (config.isShowTime() && start != null) {
            // 12- or 24-hour clock, as the device is set.
            java.text.DateFormat time = DateFormat.getTimeFormat(context);
            // Without an end only the start is shown, e.g. "9:00 - 10:30" or just "9:00".
            parts.add(end == null ? time.format(start) : time.format(start) + " - " + time.format(end));
        }
        if (config.isShowLocation() && !TextUtils.isEmpty(location)) {
            parts.add(location);
        }
        return parts.isEmpty() ? null : TextUtils.join("D".equals(format) ? "\n" : " | ", parts);
    }
}
