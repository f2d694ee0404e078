/*
 * Performs one thermal check per post for VideoBoxManager. run hands the work to TaskScheduler;
 * check reads the board temperature and updates the shared overheat state. It posts the overheat
 * or recovery callback to the manager's main-thread handler. It reposts itself every
 * CHECK_INTERVAL_MS while running is true.
 */
package video.thermal;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import melveNo.TaskScheduler;

class TempCheckTask implements Runnable {
    final VideoBoxManager monitor;

    TempCheckTask(VideoBoxManager videoBoxManager) {
        this.monitor = videoBoxManager;
    }

    @Override
    public void run() {
        TaskScheduler.getInstance().runLight(() -> check());
    }

    void check() {
        if (!this.monitor.running) {
            return;
        }
        float readBoardTempNode = this.monitor.readBoardTempNode();
        this.monitor.boardTemp = readBoardTempNode;
        Log.i("VideoToolboxTempMonitor", "temp=" + readBoardTempNode);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (readBoardTempNode > VideoBoxManager.HIGH_DISABLE) {
            if (!this.monitor.overheated) {
                this.monitor.overheated = true;
                this.monitor.lastOverheatTime = elapsedRealtime;
                Handler handler = this.monitor.handler;
                VideoBoxManager videoBoxManager = this.monitor;
                handler.post(() -> videoBoxManager.onOverheat());
                videoBoxManager.onOverheatChanged(true);
            }
        } else if (readBoardTempNode <= VideoBoxManager.RECOVER_DISABLE || readBoardTempNode >= VideoBoxManager.HIGH_DISABLE) {
            if (readBoardTempNode < VideoBoxManager.RECOVER_DISABLE) {
                boolean z = false;
                if (this.monitor.overheated && elapsedRealtime - this.monitor.lastOverheatTime < VideoBoxManager.RECOVER_COOLDOWN_MS) {
                    z = true;
                }
                if (this.monitor.overheated && !z) {
                    this.monitor.overheated = false;
                    Handler handler2 = this.monitor.handler;
                    VideoBoxManager videoBoxManager2 = this.monitor;
                    handler2.post(() -> videoBoxManager2.onRecovered());
                    videoBoxManager2.onOverheatChanged(false);
                }
            }
        } else {
            // Readings strictly between 39 and 41 push lastOverheatTime forward, so the cooldown
            // counts from the last warm reading. For example, with overheat at 0 s and 40 at 300
            // s, a reading of 38 at 800 s does not recover, while 38 at 900 s or later does.
            this.monitor.lastOverheatTime = elapsedRealtime;
        }
        if (this.monitor.running) {
            this.monitor.handler.postDelayed(this.monitor.checkTask, VideoBoxManager.CHECK_INTERVAL_MS);
        }
    }
}
