/*
 * Strips location and camera metadata from images before sharing: a caller queries with an array
 * of URI strings and gets back a one-column cursor of the URIs to share instead. query checks the
 * request, prepares the cache directory, may open a loading screen backed by a shared progress
 * tracker, and then passes each string through resolveShareUri. That method returns the original
 * URI when nothing needs hiding or an exception occurs, a FileProvider URI for a cleaned copy with
 * read grants, or null, which makes query drop the whole result.
 */
package com.miui.zman;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.miui.common.utils.DeviceUtils;
import com.miui.zman.ui.LoadingActivity;

import app.lanterix.ProgressTracker;
import app.lanterix.ShareFileUtils;
import app.storage3.ZmanPaths;

import zmanutils.ImageInfoUtils;

import zmansettings.HideSettings;

import java.io.File;

/**
 * 分享模块的入口，通过query方法传入要分享的Uris：
 * 1. 文件较多时显示Loading界面
 * 2. 需要脱敏时，把Uris指向的文件复制到缓存目录
 * 3. 把照片中敏感信息清除，返回新的Uri
 */
public class ZmanProvider extends ContentProvider {
    private static final int SHARE_FILES = 1;
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the "clean" path under this authority matches; query returns null for any other
        // URI.
        uriMatcher.addURI("com.miui.securitycenter.zman.provider", "clean", SHARE_FILES);
    }

    /**
     * Set on first use by ensureCacheDir and reused; resolveShareUri builds copy paths from it, so
     * ensureCacheDir must run first.
     */
    private String cacheDir;
    /**
     * Assigned only when a loading view is shown; query reports per-file progress while it is
     * non-null.
     */
    private ProgressTracker progressTracker;

    private void ensureCacheDir() {
        if (cacheDir == null) {
            cacheDir = ZmanPaths.getSecurityShareDir(getContext());
        }

        File zmanFile = new File(cacheDir);
        if (!zmanFile.exists()) {
            zmanFile.mkdirs();
        }
        // Each query also prunes expired copies left by earlier shares.
        ShareFileUtils.deleteExpiredFiles(zmanFile);
    }

    private Uri resolveShareUri(Context context, String uriString) {
        Uri rawUri = Uri.parse(uriString);
        try {
            File source = ShareFileUtils.uriToFile(rawUri, context);
            // A missing or non-regular source returns null, which aborts the whole query.
            if (source == null || !source.isFile()) {
                return null;
            }
            String sourcePath = source.getAbsolutePath();
            // Images with nothing to hide are shared under their original URI, with no copy made.
            if (!ImageInfoUtils.needHideImageInfo(sourcePath)) {
                Log.d("zman_share_sec", "needHideImageInfo is false");
                return rawUri;
            }
            // The copy is named by the current time in milliseconds plus the source extension, so
            // photo.jpg becomes something like 1234.jpg inside cacheDir.
            File target = new File(this.cacheDir + File.separator + System.currentTimeMillis() + "." + ShareFileUtils.getExtensionOrEmpty(sourcePath));
            ShareFileUtils.copyFile(source, target);
            boolean hideLocation = HideSettings.isHideLocation(context);
            boolean hideCamera = HideSettings.isHideCamera(context);
            // When cleaning fails, returning null makes query abort instead of sharing the
            // uncleaned image.
            if (!ImageInfoUtils.clearImageInfo(target, hideLocation, hideCamera)) {
                return null;
            }
            // An empty or vanished copy falls back to the original URI.
            if (!target.exists() || target.length() == 0) {
                Log.e("zman_share_sec", "clearImageInfo Fail, dst.length() == 0");
                return rawUri;
            }
            Uri resultUri = FileProvider.getUriForFile(context, "com.miui.securitycenter.zman.fileProvider", target);
            // The caller gets read access to the cleaned copy; two further fixed packages are
            // granted only when MiShare is supported.
            context.grantUriPermission(getCallingPackage(), resultUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (DeviceUtils.isMiShareSupported()) {
                context.grantUriPermission("com.miui.mishare.connectivity", resultUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.miui.gallery", resultUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            Log.e("zman_share_sec", "resultUri: " + resultUri);
            return resultUri;
        } catch (Exception e) {
            Log.w("zman_share_sec", "lunchUri Exception: ", e);
            return rawUri;
        }
    }

    private void showLoadingView() {
        Log.w("zman_share_sec", "startLoadingView: ");
        Context context = getContext();
        Intent guardIntent = new Intent(context, LoadingActivity.class);
        // NEW_TASK is required because the activity is started from a non-activity context.
        guardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().getApplicationContext().startActivity(guardIntent);
    }

    /**
     * 处理分享逻辑：
     * 需要脱敏的文件复制后清除敏感信息，返回新文件的Uri；否则返回原Uri
     *
     * @return MatrixCursor cursor对象，每行记录一个URI；任一文件无法处理时返回null
     */
    @Override
    public Cursor query(Uri uri, String[] uris, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != SHARE_FILES) {
            return null;
        }
        if (uris == null) {
            return null;
        }

        ensureCacheDir();

        // 分享文件不少于10个时，显示加载进度条
        boolean showProgress = "true".equals(selection) || selection == null;
        // With selection null or "true" and 12 URIs, the loading view appears; with 9 URIs or
        // selection "false", it does not.
        if (showProgress && uris.length >= 10) {
            showLoadingView();
            progressTracker = ProgressTracker.getInstance();
            progressTracker.setMax(uris.length);
            progressTracker.setProgress(0);
        }

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"uris"});
        // Rows keep the order of the input array.
        for (int i = 0; i < uris.length; i++) {
            Uri result = resolveShareUri(getContext(), uris[i]);

            if (result == null) {
                matrixCursor.close();
                Log.e("zman_share_sec", "result is null");
                // Setting progress to the maximum marks the tracker complete even though the query
                // fails.
                if (progressTracker != null) {
                    progressTracker.setProgress(uris.length);
                }
                return null;
            }

            matrixCursor.addRow(new Object[]{result});

            // 显示进度条时，更新进度
            if (progressTracker != null) {
                // i + 1 is the count of files finished, so the last file brings progress to
                // uris.length.
                progressTracker.setProgress(i + 1);
            }
        }
        return matrixCursor;
    }

    @Override
    public boolean onCreate() {
        // No setup is done here; the cache directory is resolved lazily on the first query.
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only query does any work; insert, delete, update and getType return fixed empty results.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
