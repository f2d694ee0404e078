package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import config.CacheSettings;
import logging.ExceptionLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;

public abstract class ReportFileUtils {

    /**
     * Joins the OS release and incremental build identifiers with a hyphen, so release "13" and
     * incremental "456" give "13-456".
     */
    public static String getBuildVersion() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Build.VERSION.RELEASE);
        stringBuilder.append("-");
        stringBuilder.append(Build.VERSION.INCREMENTAL);
        return stringBuilder.toString();
    }

    /**
     * Reads the key from the "sp_client_report_status" preferences. When it is missing or empty, a
     * new 20-character random string is generated and stored under the same names, so later calls
     * return that same key.
     */
    public static String getOrCreateReportKey(Context context) {
        String key = SharedPrefsHelper.getInstance(context).getString("sp_client_report_status", "sp_client_report_key", "");
        if (TextUtils.isEmpty(key)) {
            key = RandomStrings.generate(20);
            SharedPrefsHelper.getInstance(context).putString("sp_client_report_status", "sp_client_report_key", key);
        }
        return key;
    }

    // Moves each matching file of the source directory into the target directory,
    // holding a lock on a companion ".lock" file while doing so.
    public static void processLockedFiles(Context context, String sourceDirName, String targetDirName) {
        // Returns without creating either directory when any argument is null.
        if (context == null || sourceDirName == null || targetDirName == null) {
            return;
        }
        File filesDir = context.getFilesDir();
        File targetDir = new File(filesDir, targetDirName);
        // The target directory is created before the source is checked, so it exists even when
        // nothing is moved.
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        File filesDir2 = context.getFilesDir();
        File sourceDir = new File(filesDir2, sourceDirName);
        // A missing source directory is only created, and nothing is moved on this call.
        if (!sourceDir.exists()) {
            sourceDir.mkdirs();
        } else {
            // Only files accepted by LockedFileFilter are moved. listFiles returns null if the
            // directory cannot be read, and that case is skipped.
            File[] files = sourceDir.listFiles(new LockedFileFilter());
            if (files != null && files.length > 0) {
                FileLock fileLock = null;
                // A single timestamp is taken for the whole batch, so every moved file gets the
                // same suffix. For example, "a.log" with time 12345 becomes "a.log12345" in the
                // target directory.
                long currentTimeMillis = System.currentTimeMillis();
                File lockFile = null;
                RandomAccessFile randomAccessFile = null;
                for (File sourceFile : files) {
                    try {
                        if (sourceFile == null || TextUtils.isEmpty(sourceFile.getAbsolutePath())) {
                            continue;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(sourceFile.getAbsolutePath());
                        sb.append(".lock");
                        lockFile = new File(sb.toString());
                        FileOps.createFileIfAbsent(lockFile);
                        randomAccessFile = new RandomAccessFile(lockFile, "rw");
                        FileChannel channel = randomAccessFile.getChannel();
                        // FileChannel.lock blocks until the lock on this ".lock" file can be
                        // acquired, so processes that lock the same path serialize their access to
                        // it.
                        fileLock = channel.lock();
                        File destFile = new File(targetDir.getAbsolutePath() + File.separator + sourceFile.getName() + currentTimeMillis);
                        try {
                            FileOps.copyFile(sourceFile, destFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            sourceFile.delete();
                            destFile.delete();
                        }
                        // The source is deleted after the copy attempt whether or not the copy
                        // succeeded.
                        sourceFile.delete();
                    } catch (Exception e) {
                        ExceptionLogger.log(e);
                    } finally {
                        // Runs for every file, even after an exception, which is logged before the
                        // loop moves on. It releases the lock, closes the channel's file and
                        // deletes the ".lock" file, so none of them outlive the iteration.
                        if (fileLock != null && fileLock.isValid()) {
                            try {
                                fileLock.release();
                            } catch (IOException e) {
                                ExceptionLogger.log(e);
                            }
                        }
                        FileOps.closeQuietly(randomAccessFile);
                        if (lockFile != null) {
                            lockFile.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts a file whose length is at most the configured maximum, so with a maximum of 1024, a
     * length of 1024 passes and 1025 fails. A missing file is created and counts as acceptable. If
     * reading the length throws, the error is logged and false is returned.
     */
    public static boolean isFileSizeAcceptable(Context context, String path) {
        File file = new File(path);
        long maxSize = CacheSettings.getInstance(context).getSettings().getMaxReportFileSize();
        if (file.exists()) {
            try {
                long length = file.length();
                return length <= maxSize;
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
            return false;
        } else {
            FileOps.createFileIfAbsent(file);
        }
        return true;
    }

    // 16-byte key derived from the given value, with fixed first and last bytes.
    public static byte[] buildKeyBytes(String value) {
        // Arrays.copyOf truncates the hash, or pads it with zero bytes, to exactly 16 bytes. Bytes
        // 0 and 15 are then overwritten, and equal input strings always give equal keys.
        byte[] keyBytes = Arrays.copyOf(HashUtils.hash(value), 16);
        keyBytes[0] = 68;
        keyBytes[15] = 84;
        return keyBytes;
    }

    public static File[] listReportFiles(Context context, String dirName) {
        File filesDir = context.getFilesDir();
        File dir = new File(filesDir, dirName);
        // Returns null when the directory does not exist or cannot be listed. Otherwise it returns
        // only the entries accepted by ReportFileFilter.
        return dir.listFiles(new ReportFileFilter());
    }
}
