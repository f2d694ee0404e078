/*
 * A ResultReceiver whose onReceiveResult ignores the code and data and only counts the latch down;
 * the Handler given to the constructor decides which thread that runs on. Results beyond the
 * latch's count change nothing further.
 */
package com.xiaomi.micloudsdk.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.concurrent.CountDownLatch;

/**
 * Releases one count of the latch per result delivered, so a thread waiting on it resumes after as
 * many results as the latch was created with.
 */
class LatchResultReceiver extends ResultReceiver {
    final CountDownLatch waiter;

    LatchResultReceiver(FileSyncLogSenderBase fileSyncLogSenderBase, Handler handler, CountDownLatch countDownLatch) {
        super(handler);
        // The outer sender reference is not kept; only the latch is needed to signal completion.
        this.waiter = countDownLatch;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        this.waiter.countDown();
    }
}
