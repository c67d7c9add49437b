/*
 * Each subclass passes the name of a saved JSON file. onCreate reads it with Gson into Event
 * objects and lists their show names, with an empty view when there are none. A tap stores the
 * event in keptEvent and starts a download through ShowListingDataBroker. keptEvent survives
 * recreation as JSON in the saved state, so downloadKeptShow, called by the login dialog after a
 * login, can still restart that download.
 */
package com.jalralor.showcase.ui1.splash.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalralor.showcase.R;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.ui1.splash.ShowListingDataBroker;
import com.jalralor.showcase.utils.DiskStorageUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the shows of a saved listing file by name; a tap downloads the show, which is kept for a
 * download that waits on the login dialog.
 */
public abstract class ShowListingBaseActivity extends AppCompatActivity {

    private static final String KEPT_EVENT = "KEPT_EVENT";
    private final String showsFile;
    private Event keptEvent;

    protected ShowListingBaseActivity(String showsFile) {
        this.showsFile = showsFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);
        // On a restore the kept event comes back. A saved null is written as the JSON text "null",
        // which Gson reads back as null.
        if (savedInstanceState != null) {
            keptEvent = new Gson().fromJson(savedInstanceState.getString(KEPT_EVENT), Event.class);
        }
        List<Event> events = readEvents();
        List<String> names = new ArrayList<>();
        for (Event event : events) {
            names.add(event.getShowName());
        }
        ListView list = findViewById(R.id.activity_listing_list);
        list.setEmptyView(findViewById(R.id.activity_listing_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Kept before the download starts, so downloadKeptShow can later retry the same event.
            keptEvent = events.get(position);
            new ShowListingDataBroker(this).download(keptEvent, this);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEPT_EVENT, new Gson().toJson(keptEvent));
    }

    /** Downloads the tapped show, once the login it waited for is done. */
    public void downloadKeptShow() {
        // Does nothing when no show was tapped.
        if (keptEvent != null) {
            new ShowListingDataBroker(this).downloadShowAfterAccessCheck(this, keptEvent);
        }
    }

    private List<Event> readEvents() {
        List<Event> events = new ArrayList<>();
        try {
            // A null parse result, as for empty text, leaves the list empty. Unparsable JSON is
            // logged and also gives an empty list, so the screen shows its empty view.
            Event[] read = new Gson().fromJson(DiskStorageUtilsKt.readFromFile(showsFile, this), Event[].class);
            if (read != null) {
                Collections.addAll(events, read);
            }
        } catch (JsonParseException e) {
            Log.e("ShowListing", "Unreadable " + showsFile + ": " + e);
        }
        return events;
    }
}
