package com.duapps.ad.video.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its steps one after another, each on a worker thread (background) or on the main thread
 * (main); each step gets the result of the one before it (the first gets null).
 */
public class AsyncChain<T> {

    public interface AsyncCallback<T> {
        T process(T input);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<AsyncCallback<T>> steps = new ArrayList<>();
    private final List<Boolean> onMain = new ArrayList<>();

    public AsyncChain<T> background(AsyncCallback<T> step) {
        steps.add(step);
        onMain.add(false);
        return this;
    }

    public AsyncChain<T> main(AsyncCallback<T> step) {
        steps.add(step);
        onMain.add(true);
        return this;
    }

    public void execute() {
        run(0, null);
    }

    private void run(final int index, final T input) {
        if (index == steps.size()) {
            return;
        }
        Runnable step = new Runnable() {
            @Override
            public void run() {
                AsyncChain.this.run(index + 1, steps.get(index).process(input));
            }
        };
        if (onMain.get(index)) {
            MAIN.post(step);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(step);
        }
    }
}
