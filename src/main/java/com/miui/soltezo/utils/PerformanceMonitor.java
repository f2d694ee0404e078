/*
 * Keeps one process-wide sampler that, between start and stop, reads FpsHelper.getCurrentFps on
 * the main looper every five seconds and accumulates the last value, a running sum and a sample
 * count. dump prints these with the time since start and an integer average. The first sample
 * comes five seconds after start, not at once.
 */
package com.miui.soltezo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.PrintWriter;

import app.audio2.FpsHelper;

/**
 * Samples the display refresh rate every five seconds while a game runs, for the service dump.
 */
public class PerformanceMonitor {
    private static final long SAMPLE_INTERVAL_MS = 5000L;
    private static final PerformanceMonitor sInstance = new PerformanceMonitor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;
    private long mStartElapsed;
    private int mSamples;
    private long mFpsSum;
    private int mLastFps;

    private final Runnable mSampleTask = new Runnable() {
        @Override
        public void run() {
            // A run already dispatched when stop is called sees mRunning false and does not post
            // itself again.
            if (!mRunning) {
                return;
            }
            mLastFps = FpsHelper.getCurrentFps();
            mFpsSum += mLastFps;
            mSamples++;
            mHandler.postDelayed(this, SAMPLE_INTERVAL_MS);
        }
    };

    private PerformanceMonitor() {
    }

    public static PerformanceMonitor getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mStartElapsed = SystemClock.elapsedRealtime();
        // mLastFps is not reset, so until the first new sample dump still shows the previous
        // session's last value.
        mSamples = 0;
        mFpsSum = 0;
        mHandler.postDelayed(mSampleTask, SAMPLE_INTERVAL_MS);
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mSampleTask);
    }

    public synchronized void dump(PrintWriter writer) {
        writer.println("PerformanceMonitor running: " + mRunning);
        // mStartElapsed stays set after stop, so the reported duration keeps growing in dumps
        // after a session ends.
        if (mStartElapsed > 0) {
            writer.println("  duration(ms): " + (SystemClock.elapsedRealtime() - mStartElapsed));
        }
        // Integer division: a sum of 179 over 3 samples prints 59. With no samples it prints 0
        // instead of dividing by zero.
        writer.println("  samples: " + mSamples + " lastFps: " + mLastFps
                + " avgFps: " + (mSamples == 0 ? 0 : mFpsSum / mSamples));
    }
}
