package com.jalralor.showcase.webservices;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET calls to the web service.
 */
public class Server {

    /**
     * One client for all calls, so connections are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Returns the body of a GET; a non-2xx answer throws IOException. */
    public String run(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response and its body, also when the error below is
        // thrown.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
