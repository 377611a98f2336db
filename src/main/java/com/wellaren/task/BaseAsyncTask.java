/*
 * Runs a task's work on one shared background thread and hands its result back on the main thread.
 * execute sets RUNNING and calls onPreExecute synchronously on the calling thread, queues
 * doInBackground, then posts onPostExecute to the main looper, after which status becomes
 * FINISHED.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work off the main thread: onPreExecute and onPostExecute run on the main thread, doInBackground
 * on a single background thread, so tasks run one after another in the order they were started.
 */
public abstract class BaseAsyncTask<P, Pr, R> {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Static, so one thread serves every subclass and a slow task delays all tasks queued after
     * it.
     */
    private static final Executor SERIAL = Executors.newSingleThreadExecutor();

    public volatile Status status = Status.PENDING;

    protected void onPreExecute() {
    }

    protected abstract R doInBackground();

    protected void onPostExecute(R result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final void execute(P... params) {
        status = Status.RUNNING;
        onPreExecute();
        // Bound to the main looper, so onPostExecute runs there whatever thread ran
        // doInBackground.
        final Handler main = new Handler(Looper.getMainLooper());
        SERIAL.execute(new Runnable() {
            @Override
            public void run() {
                final R result = doInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        status = Status.FINISHED;
                    }
                });
            }
        });
    }
}
