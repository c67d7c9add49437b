package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.webservices.WebServices;

/**
 * Addresses of the web service's images.
 */
public class ImageWebservices {

    private static ImageWebservices instance;
    private final Context appContext;

    private ImageWebservices(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized ImageWebservices getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the cached instance.
        if (instance == null || instance.appContext != app) {
            instance = new ImageWebservices(app);
        }
        return instance;
    }

    /** Icon of a bottom menu item. */
    public String getHomeMenuIconImageUrl(String keyId) {
        return WebServices.getInstance(appContext).getServer() + "/images/menu/" + keyId + ".png";
    }
}
