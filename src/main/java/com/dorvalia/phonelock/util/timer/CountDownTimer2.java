/*
 * Times the countdown against SystemClock.elapsedRealtime, which keeps counting in deep sleep, and
 * reschedules one Runnable on a main-looper Handler. start, pause, resume and cancel set two flags
 * that tick checks before it does anything, and calling start again restarts from the full
 * duration. The three callbacks run on the main thread while the timer's lock is held.
 */
package com.dorvalia.phonelock.util.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused: resume() goes on from the time that was left
 * at the pause. onStart runs on start(), onTick every countDownInterval with the time left, and
 * onFinish once the time has run out.
 */
public abstract class CountDownTimer2 {

    private final long mMillisInFuture;
    private final long mCountDownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks in pause and cancel drops every pending tick.
     */
    private final Runnable mTick = this::tick;

    private long mStopTimeInFuture;
    /**
     * Written by pause and read by resume; it has no meaning while the timer runs.
     */
    private long mMillisLeftAtPause;
    private boolean mPaused;
    private boolean mCancelled;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    public abstract void onStart();

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CountDownTimer2 start() {
        mCancelled = false;
        mPaused = false;
        // The end is fixed before onStart runs, so time spent in onStart counts against the
        // countdown.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        onStart();
        // Posted rather than called, so the first onTick runs from the main looper after start has
        // returned.
        mHandler.post(mTick);
        return this;
    }

    public synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized void pause() {
        // A second pause would overwrite the saved time with a smaller one, so it returns early.
        if (mPaused || mCancelled) {
            return;
        }
        mPaused = true;
        // Example: a 30 000 ms timer paused 12 000 ms after start saves 18 000 ms.
        mMillisLeftAtPause = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mTick);
    }

    public synchronized void resume() {
        if (!mPaused || mCancelled) {
            return;
        }
        mPaused = false;
        // Resumed later, the end becomes now plus those 18 000 ms, so the paused stretch never
        // counts.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeftAtPause;
        mHandler.post(mTick);
    }

    private synchronized void tick() {
        // A tick posted just before pause or cancel ran can still arrive; this check drops it.
        if (mPaused || mCancelled) {
            return;
        }
        long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) {
            // Marking it cancelled makes later pause and resume calls do nothing until start runs
            // again.
            mCancelled = true;
            onFinish();
        } else {
            onTick(millisLeft);
            // Waits one interval, or only the time left if that is shorter: with 2 500 ms left and
            // a 1 000 ms interval, onTick sees 2 500, about 1 500 and about 500, and the next 500
            // ms wait ends in onFinish.
            mHandler.postDelayed(mTick, Math.min(millisLeft, mCountDownInterval));
        }
    }
}
