package com.jalralor.showcase.dbdownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service of a show switch. It counts as running from its creation to its
 * destruction; nothing in this build starts it.
 */
public class DOSwitchService extends Service {

    /**
     * Volatile because the service callbacks write it on the main thread and isServiceRunning may
     * be read from any thread.
     */
    private static volatile boolean running;

    public static boolean isServiceRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
