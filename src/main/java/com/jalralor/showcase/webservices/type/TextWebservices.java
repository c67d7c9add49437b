/*
 * Builds the addresses of the JSON-answering API calls on top of WebServices.getApiUrl. The show
 * listing takes no parameters. The client shows call appends the client key read from KeyKeeper at
 * call time, URL-encoded, so a key changed later is picked up on the next call.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the web service calls that answer with JSON text.
 */
public class TextWebservices {

    private static TextWebservices instance;
    private final Context appContext;

    private TextWebservices(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized TextWebservices getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Replaced when a new application context arrives, as in the sibling address classes.
        if (instance == null || instance.appContext != app) {
            instance = new TextWebservices(app);
        }
        return instance;
    }

    public String getShowListing() {
        return WebServices.getInstance(appContext).getApiUrl("getShowListing");
    }

    /** The shows of the stored client key. */
    public String getClientShows() {
        try {
            return WebServices.getInstance(appContext).getApiUrl("getClientShows") + "&client_id="
                    + URLEncoder.encode(KeyKeeper.getInstance(appContext).getClientKey(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Unreachable in practice, since every Java platform supports UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
