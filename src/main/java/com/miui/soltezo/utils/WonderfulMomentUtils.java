/*
 * Counts the videos whose display name contains the match md5, using the same filter as
 * VideoRepository.loadMatchVideos. It projects only _ID and reads the cursor's row count instead
 * of building items.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

/**
 * The wonderful-moment videos the game recording saved for a match. Their file names carry the
 * match's md5.
 */
public abstract class WonderfulMomentUtils {
    private static final String TAG = "WonderfulMomentUtils";

    public static int getVideoCount(Context context, String matchMd5) {
        // No query is made without an md5, because an empty one would match every video.
        if (TextUtils.isEmpty(matchMd5)) {
            return 0;
        }
        String selection = MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?";
        String[] args = {"%" + matchMd5 + "%"};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, selection, args, null)) {
            // A null cursor counts as zero. Try-with-resources closes the cursor after the count
            // is read.
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            // Any failure is logged and reported as zero, so a caller can't tell an error apart
            // from a match with no videos.
            Log.e(TAG, "getVideoCount", e);
            return 0;
        }
    }
}
