/*
 * Runs a one-shot delay on an Android Handler: start drops any pending run and, after loopTime
 * milliseconds, calls the listener's onFinishRemainingTime once, while cancel drops the pending
 * run.
 */
package com.quarotec.app.helper;

import android.os.Handler;
import android.util.Log;

import com.quarotec.app.interfaces.CoutdownListener;

public class Countdown {

    private final String TAG = "Countdown";
    Handler handler;
    Runnable runnable;
    CoutdownListener coutdownListener;
    int remainingTime = 0;
    int loopTime = 500;

    public Countdown(CoutdownListener coutdownListener, int loopTime) {
        setCoutdownListener(coutdownListener);
        setLoopTime(loopTime);
    }

    public int getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int rt) {
        this.remainingTime = rt;
    }

    public CoutdownListener getCoutdownListener() {
        return coutdownListener;
    }

    public void setCoutdownListener(CoutdownListener coutdownListener) {
        this.coutdownListener = coutdownListener;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so start must be called on a thread that
     * has one, and the callback runs there; calling start again restarts the delay instead of
     * adding a second callback.
     */
    public void start() {
        Log.d(TAG, "setHandler: " + getLoopTime());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        setRunnable();
    }

    public void cancel() {
        Log.d(TAG, "cancel: ");
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void setRunnable() {
        runnable = new Runnable() {
            @Override
            public void run() {
                getCoutdownListener().onFinishRemainingTime();
            }
        };
        // Posted once and never reposted, so a repeat needs another start call.
        handler.postDelayed(runnable, getLoopTime());
    }

}
