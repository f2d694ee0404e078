/*
 * Requests a media scan of one file path by broadcasting the scan-file intent with the file's URI
 * through the application context; a null or empty path does nothing.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.securitycenter.Application;

import java.io.File;

public abstract class MediaScanner {

    public static void scanMediaFile(String str) {
        // Ask the media scanner to scan the file
        if (TextUtils.isEmpty(str)) {
            return;
        }
        Uri contentUri = Uri.fromFile(new File(str));
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        ((Context)Application.getInstance()).getApplicationContext().sendBroadcast(scanIntent);
    }

}
