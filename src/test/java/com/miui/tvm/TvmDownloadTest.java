/*
 * Starts a download through the TvmManager singleton, marks the recorded request as failed in the
 * shadow DownloadManager, and sends the download-complete broadcast with its id. Status 2 is
 * expected right after the download starts. The test waits for the id to reset to -1 and the
 * status to become 0, then asserts both.
 */
package com.miui.tvm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * TV-code image download: the system's download-complete broadcast reaches DownloadReceiver,
 * which reports a failed download of the tracked image as status 0 and forgets its id.
 */
@RunWith(RobolectricTestRunner.class)
public class TvmDownloadTest {

    @Test
    public void failedImageDownloadIsReportedAndForgotten() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TvmManager manager = TvmManager.getInstance();
        manager.downloadFile("https://127.0.0.1/tvm/system.img");
        long id = manager.getDownloadId();
        assertEquals(2, manager.getStatus());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow keeps each enqueued request by id, so the manager's own request is the one
        // set to failed.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(dm).getRequest(id));
        request.setStatus(DownloadManager.STATUS_FAILED);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idles the main looper so the broadcast reaches its receiver, with up to 300 passes of 10
        // ms, about three seconds.
        for (int i = 0; i < 300 && manager.getDownloadId() != -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This loop only sleeps, waiting up to about three seconds more for the status to change
        // after the id has been cleared.
        for (int i = 0; i < 300 && manager.getStatus() != 0; i++) {
            Thread.sleep(10);
        }

        assertEquals(-1, manager.getDownloadId());
        assertEquals(0, manager.getStatus());
    }
}
