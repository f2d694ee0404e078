/*
 * Sends an image file to another app through the system chooser. The single static method checks
 * that the file exists, wraps its path in a URI suited to the running Android version, attaches it
 * with localized subject and title, and starts the chooser. If the file is missing, nothing is
 * launched and no error is reported.
 */
package com.miui.earthquakewarning.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.miui.securitycenter.R;

import java.io.File;

import miuix.core.util.SystemProperties;

/**
 * 分享控制
 * 注意：如果本class中的方法出现android.os调用,请确保该方法兼容各版本
 */
public class ShareController {
    private final static String FILEPROVIDER_AUTHORITIES = "com.miui.securitycenter.zman.fileProvider";

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * method.
     */
    private ShareController() {

    }

    public static void share(String path, Context context) {
        // create new Intent
        Intent intent = new Intent(Intent.ACTION_SEND);

        // check if share file exist
        File shareFile = new File(path);

        // exist
        if (shareFile.exists()) {
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(
                        context,
                        FILEPROVIDER_AUTHORITIES,
                        new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //Grant temporary read and write permission to the content URI
            } else {
                imageUri = Uri.fromFile(new File(path));
            }

            intent.setType("image/*");
            // NEW_TASK lets this start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share));
            intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.send_share));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //Grant temporary read and write permission to the content URI
            if (SystemProperties.getInt("ro.miui.remove_uri_80_flag", 0) != 1) {
                // add the 0x80000000 flag unless the system property disables it
                intent.addFlags(Integer.MIN_VALUE);
            }
            // The same string serves as the chooser title and as EXTRA_TITLE.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_share)));
        }
    }
}
