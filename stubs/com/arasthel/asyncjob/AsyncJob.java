/*
 * Stand-in for the AsyncJob library (com.arasthel:asyncjob), which no registry here serves.
 * Background jobs run in order on one worker thread; main-thread jobs are posted to the main looper.
 */
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncJob {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface OnBackgroundJob {
        void doOnBackground();
    }

    public interface OnMainThreadJob {
        void doInUIThread();
    }

    public static void doInBackground(final OnBackgroundJob job) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                job.doOnBackground();
            }
        });
    }

    public static void doOnMainThread(final OnMainThreadJob job) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                job.doInUIThread();
            }
        });
    }
}
