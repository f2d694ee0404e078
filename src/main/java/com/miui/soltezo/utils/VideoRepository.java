/*
 * Finds videos in the shared MediaStore video collection with a LIKE filter, on the display name
 * alone or on the name or the file path, and turns each row into a ChildItem that holds only its
 * local path. Both loaders go through query, which sorts by date added, newest first. An empty
 * key, a null cursor or any failure gives an empty list, so callers never get null.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.soltezo.model.ChildItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The wonderful-moment videos on the device, newest first: those of a match (their file names
 * carry the match's md5) or all those of a game (their names or folders carry its package).
 */
public abstract class VideoRepository {
    private static final String TAG = "VideoRepository";

    public static List<ChildItem> loadMatchVideos(Context context, String matchMd5) {
        // Returns early because an empty md5 would leave a pattern of wildcards alone, and that
        // pattern matches every video.
        if (TextUtils.isEmpty(matchMd5)) {
            return new ArrayList<>();
        }
        // The md5 is bound as an argument, wrapped in % so it can sit anywhere in the name; "abc"
        // becomes "%abc%".
        return query(context, MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?", new String[]{"%" + matchMd5 + "%"});
    }

    public static List<ChildItem> loadGameVideos(Context context, String gamePkg) {
        if (TextUtils.isEmpty(gamePkg)) {
            return new ArrayList<>();
        }
        // One pattern is bound to both placeholders, so a video matches when either its display
        // name or its stored path contains the package, for example a folder named after it.
        String like = "%" + gamePkg + "%";
        return query(context, MediaStore.Video.Media.DISPLAY_NAME + " LIKE ? OR " + MediaStore.Video.Media.DATA + " LIKE ?",
                new String[]{like, like});
    }

    /** A downloaded video counts as saved once its file is on the device. */
    public static boolean saveVideo(Context context, ChildItem video) {
        return !TextUtils.isEmpty(video.getLocalPath()) && new File(video.getLocalPath()).isFile();
    }

    /**
     * Only the DATA column is projected, which is why column 0 is read as the path.
     */
    private static List<ChildItem> query(Context context, String selection, String[] args) {
        List<ChildItem> videos = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, selection, args, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // A provider may return a null cursor. The loop then never runs and the empty list is
            // returned.
            while (cursor != null && cursor.moveToNext()) {
                ChildItem video = new ChildItem();
                video.setLocalPath(cursor.getString(0));
                videos.add(video);
            }
        } catch (Exception e) {
            // Any failure is logged, and the rows already added are still returned.
            Log.e(TAG, "query videos", e);
        }
        return videos;
    }
}
