/*
 * Downloads an event's database in the background to filesDir/shows/<showKey>/<showKey>.db. It
 * hands the finish callback a TaskResult with that path, or an error message naming the show. An
 * existing file is reused unless freshDownload is set.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;

import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.webservices.WebServices;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Downloads the show's database to its path on the device; a database already there is used as
 * it is unless a fresh download is asked for.
 */
public class DownloadShowDbAsyncTask extends CallbackAsyncTask {

    private final Context context;
    private final Event event;
    private final boolean freshDownload;

    public DownloadShowDbAsyncTask(Context context, Event event, boolean freshDownload,
                                   OnStart onStart, OnFinish onFinish) {
        super(onStart, onFinish);
        // Holds the application context, so a running task keeps no Activity alive.
        this.context = context.getApplicationContext();
        this.event = event;
        this.freshDownload = freshDownload;
    }

    @Override
    protected TaskResult doInBackground(Void... voids) {
        File showDb = new File(DbDownloadUtils.getThisShowDbPath(context, event.getShowKey()));
        // When an earlier download exists and freshDownload is false, no network call is made and
        // the path returns at once.
        if (showDb.exists() && !freshDownload) {
            return TaskResult.ok(showDb.getPath());
        }
        try {
            // The show key is URL-encoded because it goes into a query string; any IOException on
            // this path ends as the error result below.
            String url = WebServices.getInstance(context).getApiUrl("getShowDb")
                    + "&event=" + URLEncoder.encode(event.getShowKey(), "UTF-8");
            DbDownloadUtils.downloadShowDb(url, showDb);
            return TaskResult.ok(showDb.getPath());
        } catch (IOException e) {
            return TaskResult.error("Unable to download " + event.getShowName()
                    + ". Please make sure your network connection is stable");
        }
    }
}
