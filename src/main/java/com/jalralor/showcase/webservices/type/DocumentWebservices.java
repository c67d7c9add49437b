/*
 * Builds the address of a show document from the getDocument API method plus the URL-encoded docs
 * key, for example "a b" becoming "&docs_key=a+b". The server part comes from WebServices, so a
 * server set there applies here too.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.webservices.WebServices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the show's documents (the service redirects to the file).
 */
public class DocumentWebservices {

    private static DocumentWebservices instance;
    private final Context appContext;

    private DocumentWebservices(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized DocumentWebservices getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt whenever a different application context is passed, so an old context is never
        // kept.
        if (instance == null || instance.appContext != app) {
            instance = new DocumentWebservices(app);
        }
        return instance;
    }

    public String getDocumentUrl(String docsKey) {
        try {
            return WebServices.getInstance(appContext).getApiUrl("getDocument")
                    + "&docs_key=" + URLEncoder.encode(docsKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this wrap is only there to
            // satisfy the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
