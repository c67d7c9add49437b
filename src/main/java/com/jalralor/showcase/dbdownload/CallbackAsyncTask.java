package com.jalralor.showcase.dbdownload;

import android.os.AsyncTask;

/**
 * A task whose work runs off the main thread, with start and finish callbacks on the main thread.
 */
public abstract class CallbackAsyncTask extends AsyncTask<Void, Void, TaskResult> {

    /** Called before the work starts. */
    public interface OnStart {
        void onStart();
    }

    /** Called with the work's result. */
    public interface OnFinish {
        void onFinish(TaskResult result);
    }

    private final OnStart onStart;
    private final OnFinish onFinish;

    /**
     * Both callbacks must be non-null, since they are called without a check.
     */
    protected CallbackAsyncTask(OnStart onStart, OnFinish onFinish) {
        this.onStart = onStart;
        this.onFinish = onFinish;
    }

    @Override
    protected void onPreExecute() {
        onStart.onStart();
    }

    /**
     * Runs on the main thread after doInBackground. It is not called for a cancelled task.
     */
    @Override
    protected void onPostExecute(TaskResult result) {
        onFinish.onFinish(result);
    }
}
