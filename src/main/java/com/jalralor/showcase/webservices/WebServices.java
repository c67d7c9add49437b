package com.jalralor.showcase.webservices;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.R;

/**
 * Address of the show's web service: the string resource web_service_server,
 * unless a server was set (kept in the preferences).
 */
public class WebServices {

    private static WebServices instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private WebServices(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences("WEB_SERVICES", Context.MODE_PRIVATE);
    }

    public static synchronized WebServices getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt when a different application context arrives, so preferences are never read
        // through an old context.
        if (instance == null || instance.appContext != app) {
            instance = new WebServices(app);
        }
        return instance;
    }

    public String getServer() {
        // A stored server wins; the resource value is only the default.
        return prefs.getString("SERVER", appContext.getString(R.string.web_service_server));
    }

    /** Points the app at another server (no trailing slash kept). */
    public void setServer(String server) {
        prefs.edit().putString("SERVER", server.replaceAll("/+$", "")).apply();
    }

    /** Address of an API method; callers append their encoded parameters. */
    public String getApiUrl(String method) {
        // The method name is not encoded. Callers start each parameter with '&'.
        return getServer() + "/webservices/app/api_method.cfc?method=" + method;
    }
}
