package com.miui.soltezo.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opened from the wonderful-moment toast with the match's md5 ("match_md5"): the newest video the
 * game recording saved for that match (its file name carries the md5) is handed to the video
 * viewer, and this activity closes. With no such video it only closes.
 */
public class GameVideoActivity extends Activity {
    private static final String TAG = "GameVideoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri video = findMatchVideo(getIntent().getStringExtra("match_md5"));
        if (video != null) {
            try {
                Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/*");
                view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(view);
            } catch (Exception e) {
                Log.e(TAG, "open video", e);
            }
        }
        finish();
    }

    private Uri findMatchVideo(String matchMd5) {
        if (TextUtils.isEmpty(matchMd5)) {
            return null;
        }
        String[] args = {"%" + matchMd5 + "%"};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?", args,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        } catch (Exception e) {
            Log.e(TAG, "findMatchVideo", e);
        }
        return null;
    }
}
