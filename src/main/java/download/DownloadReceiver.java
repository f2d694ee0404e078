/*
 * Handles download-complete broadcasts for the TVM file off the main thread. It matches the
 * finished download against the id held by TvmManager and clears that id. It then copies the file
 * and checks its SHA-256: a match saves the signing info and starts it, and a mismatch reports
 * status 7 and deletes the image. Every outcome is logged, and the failures are reported through
 * TvmManager.
 */
package download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.SecurityLog;
import com.miui.tvm.TvmManager;

import tvm.TvmUtils;

/**
 * Verifies and installs the TVM file once its download has completed.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        SecurityLog.info("Tvm.DownloadReceiver", "receive download result");
        // goAsync keeps the broadcast pending after onReceive returns, and finish is called only
        // once the handling has run on AsyncExecutor.
        PendingResult pendingResult = goAsync();
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handleDownloadComplete(context, intent);
                pendingResult.finish();
            }
        });
    }

    private void handleDownloadComplete(Context context, Intent intent) {
        String action = intent.getAction();
        DownloadManager dm;
        long downloadId;
        if (action == null) {
            return;
        }
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A missing extra yields -1, and -1 is also the value the stored id is reset to. The
            // explicit -1 test stops an intent with no id from matching a manager whose id was
            // already cleared.
            downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId != -1 && TvmManager.getInstance().getDownloadId() == downloadId) {
                // Clearing the stored id before the work starts means a repeated broadcast for the
                // same download fails the match above and is only logged.
                TvmManager.getInstance().setDownloadId(-1);
                dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (TvmManager.getInstance().isDownloadSuccessful(dm, downloadId)) {
                    try {
                        TvmManager.getInstance().setStatus(3);
                        // Copying and verifying run inside the try, so an exception from copying,
                        // hashing, saving or starting is caught, logged and reported as status 0.
                        if (TvmUtils.isSha256Matching(TvmUtils.copyDownloadedFile(context, dm, downloadId))) {
                            SecurityLog.info("Tvm.DownloadReceiver", "save file, " + "verifyFileSuccess");
                            TvmUtils.saveSignInfo();
                            TvmUtils.checkAndStart();
                        } else {
                            SecurityLog.info("Tvm.DownloadReceiver", "verify cacheFile is failed");
                            TvmManager.getInstance().reportStatus(7);
                            TvmUtils.deleteSystemImg();
                        }
                    } catch (Exception e) {
                        SecurityLog.info("Tvm.DownloadReceiver", "save file exception: " + e);
                        TvmManager.getInstance().reportStatus(0);
                    }
                } else {
                    SecurityLog.info("Tvm.DownloadReceiver", "download failed");
                    TvmManager.getInstance().reportStatus(0);
                }
            } else {
                Log.e("Tvm.DownloadReceiver", "id not equal, id1:" + downloadId + "--tvmId:" + (TvmManager.getInstance
                        ().getDownloadId()));
            }
        }
    }
}
