/*
 * Reads the setup answer from the web service in the background and stores its CLIENT_KEY through
 * KeyKeeper. It ends with success or one of three user messages: network failure, unreadable
 * answer, or no client key.
 */
package com.jalralor.showcase.dbdownload;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.WebServices;

import java.io.IOException;

/**
 * Fetches the client's setup info and keeps the client key that the client shows call needs.
 */
public class SetupInfoAsyncTask extends CallbackAsyncTask {

    private final Context context;

    public SetupInfoAsyncTask(Activity activity, OnStart onStart, OnFinish onFinish) {
        super(onStart, onFinish);
        this.context = activity.getApplicationContext();
    }

    @Override
    protected TaskResult doInBackground(Void... voids) {
        try {
            String answer = new Server().run(WebServices.getInstance(context).getApiUrl("getSetupInfo"));
            // If the answer is not a JSON object, getAsJsonObject throws IllegalStateException,
            // which lands in the second catch.
            JsonElement clientKey = JsonParser.parseString(answer).getAsJsonObject().get("CLIENT_KEY");
            // A missing key and a JSON null are both treated as no setup; the stored client key is
            // then left as it was.
            if (clientKey == null || clientKey.isJsonNull()) {
                return TaskResult.error("No client setup found. Please try again later");
            }
            KeyKeeper.getInstance(context).setClientKey(clientKey.getAsString());
            return TaskResult.ok(null);
        } catch (IOException e) {
            return TaskResult.error("Unable to retrieve setup info. Please make sure your network connection is stable");
        } catch (JsonParseException | IllegalStateException e) {
            return TaskResult.error("The setup info could not be read. Please try again later");
        }
    }
}
