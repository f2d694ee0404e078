/*
 * Shows a non-cancelable progress dialog while ZmanProvider works through a large share, and
 * closes itself when the shared ProgressTracker reaches its maximum. Tracker callbacks post
 * messages to a Handler created on the main thread. Message what 2 updates the dialog text with
 * the current and total counts, and what 1 finishes the activity. The dialog stays up for at least
 * about 600 ms after onCreate, so a fast batch does not just flash it.
 */
package com.miui.zman.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import app.lanterix.ProgressTracker;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.ProgressDialog;
import com.miui.securitycenter.R;

public class LoadingActivity extends Activity implements ProgressTracker.ProgressListener {
    /**
     * Created with the activity on the main thread, so its messages and the dialog updates run
     * there.
     */
    private ProgressHandler handler = new ProgressHandler(this);
    private ProgressDialog progressDialog;
    private ProgressTracker progressTracker;
    /**
     * Time of onCreate, the base for the minimum display time.
     */
    private long startTime;

    @Override
    public void onProgressChanged(int progress, int totalSize) {
        sendProgressMessage(progress, totalSize);
        if (progress == totalSize) {
            // Example: completion 250 ms after onCreate delays the finish by 350 ms; completion
            // after 900 ms gives -300, which is clamped to 0.
            long delay = 600 - (System.currentTimeMillis() - startTime);
            if (delay < 0) {
                delay = 0;
            }
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressTracker = ProgressTracker.getInstance();
        progressTracker.setListener(this);
        // Covers a batch that completed before this listener was attached.
        if (progressTracker.isComplete()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for Back to consume it, so the user can't leave while processing runs.
        // Other keys are reported as unhandled without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void sendProgressMessage(int count, int totalSize) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = count;
        msg.arg2 = totalSize;
        // 移除尚未处理的消息，只显示最新进度
        handler.removeCallbacksAndMessages(null);
        handler.sendMessage(msg);
    }

    private static class ProgressHandler extends Handler {
        /**
         * Weak reference so queued messages don't keep a finished activity alive; a cleared
         * reference makes every message a no-op.
         */
        private final WeakReference activityRef;

        public ProgressHandler(LoadingActivity loadingActivity) {
            activityRef = new WeakReference(loadingActivity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            LoadingActivity activity = (LoadingActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (message.what) {
                case 1:
                    activity.finish();
                    break;
                case 2:
                    int progress = message.arg1;
                    int totalSize = message.arg2;
                    String str = activity.getString(R.string.share_dialog_message, Integer.valueOf(progress), Integer.valueOf(totalSize));
                    getProgressDialog(activity).setMessage(str);
                    break;
            }
        }

        private static ProgressDialog getProgressDialog(LoadingActivity loadingActivity) {
            return loadingActivity.progressDialog;
        }
    }
}
