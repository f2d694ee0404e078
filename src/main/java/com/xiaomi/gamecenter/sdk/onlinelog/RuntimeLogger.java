/*
 * Manages event log files kept under a "runtime" directory in the app's external cache. start
 * creates a timestamped file, registers a RuntimeLogWriter for it under the key baseFilePath/event
 * and runs the writer on a cached pool. appendLog routes content to that writer, or to every open
 * writer when the key is incomplete. logEnd marks the writer closed and removes it. notifyUpload
 * sets uploadEnabled and queues a flush task on the single upload thread, and uploadCachedFiles
 * queues an UploadHelper for each finished file. init must run first, because logDir and the
 * provider come from it.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.logging.FileNameComparator;
import app.logging.LoggerFlushTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RuntimeLogger {
    public static final String DEFAULT = "default";
    /**
     * Megabytes: the limit is checked as 4 * 1024 * 1024 = 4194304 bytes.
     */
    public static final int MAX_LOG_FILE_SIZE = 4;
    /**
     * The most writers kept open at once; an eleventh insertion evicts the oldest one.
     */
    public static final int MAX_LOG_WRITER_SIZE = 10;
    public static final int MAX_UPLOAD_SIZE = 100;
    public static final String TAG = "RuntimeLogger";
    public static final RuntimeLogger INSTANCE = new RuntimeLogger();
    public String logDir;
    public LoggerInfoProvider loggerInfoProvider;
    public final ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    /**
     * One thread, so uploads and flush tasks run one at a time in the order they were submitted.
     */
    public final ExecutorService uploadExecutor = Executors.newFixedThreadPool(1);
    /**
     * The LinkedHashMap keeps insertion order, so the eldest entry is the first key inserted that
     * is still present. removeEldestEntry runs after each insertion: when the size reaches 11, the
     * eldest writer is marked closed and removed, which leaves 10. Replacing an existing key keeps
     * the size the same and evicts nothing.
     */
    public final Map<String, RuntimeLogWriter> writers = Collections
            .synchronizedMap(new LinkedHashMap<String, RuntimeLogWriter>() {
                @Override
                public boolean removeEldestEntry(Map.Entry<String, RuntimeLogWriter> eldest) {
                    if (size() > MAX_LOG_WRITER_SIZE) {
                        eldest.getValue().closed = true;
                        return true;
                    }
                    return false;
                }
            });
    /**
     * Gates start and appendLog as well as uploading; notifyUpload sets it.
     */
    public boolean uploadEnabled = true;


    /**
     * Sorts newer files first. If file1 was modified at 2000 and file2 at 1000, the diff is 1000,
     * diffInt is 1 and the result is -1, so file1 comes first. The long difference is reduced to a
     * sign and never cast to int, which cannot overflow.
     */
    public static int compareByLastModified(File file1, File file2) {
        long diff = file1.lastModified() - file2.lastModified();
        int diffInt = diff < 0 ? -1 : (diff == 0 ? 0 : 1);
        if (diffInt > 0) {
            return -1;
        } else if (diffInt == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Each file is queued for upload or deleted, except one that an open writer still uses, which
     * is kept. At most MAX_UPLOAD_SIZE files are queued per pass, and the rest are deleted.
     */
    private void uploadCachedFiles() {
        List<File> files = listLogFiles(logDir);
        if (files == null) {
            return;
        }
        // Counts the files queued in this pass only.
        int uploadCount = 0;
        for (File file : files) {
            boolean needUpload;
            if (uploadEnabled) {
                needUpload = true;
                // a file that an open writer still uses is not uploaded
                for (RuntimeLogWriter writer : writers.values()) {
                    if (TextUtils.equals(writer.filePath, file.getAbsolutePath())) {
                        needUpload = false;
                        break;
                    }
                }
                LogUtil.log("notifyUpload file:" + file.getAbsolutePath() +
                        ", needUpload:" + needUpload + ", uploadCount:" + uploadCount);
                // With 150 eligible files, the first 100 in list order are queued and the other 50
                // are deleted.
                if (needUpload && uploadCount < MAX_UPLOAD_SIZE) {
                    uploadCount++;
                    uploadExecutor.execute(new UploadHelper(file.getAbsolutePath(),
                            true, loggerInfoProvider));
                } else if (needUpload) {
                    file.delete();
                }
            } else {
                // When upload is disabled, every file is deleted, including any that an open
                // writer still uses.
                file.delete();
            }
            // This check runs for every file after the branch above, so a file over 4 MiB is
            // removed even when it was just queued or kept for a writer.
            if (file.length() > MAX_LOG_FILE_SIZE * 1024 * 1024) {
                file.delete();
            }
        }
    }

    /**
     * A static entry point to the private uploadCachedFiles.
     */
    public static void triggerUpload(RuntimeLogger runtimeLogger) {
        runtimeLogger.uploadCachedFiles();
    }

    public static RuntimeLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Creates logDir/baseFilePath/event when it is missing and names the file after the current
     * time in milliseconds, for example logDir/default/e/<millis>.log. Two starts for the same key
     * within the same millisecond get the same path.
     */
    public final String createLogFilePath(String baseFilePath, String event) {
        StringBuilder stringBuilder = new StringBuilder();

        String assembleDir = logDir + File.separator + baseFilePath + File.separator + event;
        File assembleFile = new File(assembleDir);
        if (!assembleFile.exists()) {
            assembleFile.mkdirs();
        }
        stringBuilder
                .append(assembleDir)
                .append(File.separator)
                .append(System.currentTimeMillis())
                .append(".log");
        return stringBuilder.toString();
    }

    /**
     * Returns null for an empty path or a non-directory, and otherwise a flat list of every
     * regular file in the tree; an empty directory gives an empty list. Each level sorts its own
     * result, so the caller's list is sorted over all levels.
     */
    public final List<File> listLogFiles(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.isDirectory()) {
            return null;
        }
        File[] files = file.listFiles();
        List<File> result = new ArrayList<>();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (!f.isDirectory()) {
                    result.add(f);
                } else {
                    List<File> fs = listLogFiles(f.getAbsolutePath());
                    if (fs != null && fs.size() > 0) {
                        result.addAll(fs);
                    }
                }
            }
            Collections.sort(result, new FileNameComparator());
        }
        return result;
    }

    /**
     * A null or empty event sends the content to every open writer and swallows any exception.
     * Otherwise the content goes to the writer that start registered under DEFAULT; with no such
     * writer it is dropped.
     */
    public void appendLog(final String event, String content) {
        LogUtil.log("RuntimeLogger appendLog by event :" + event + " | enabledUpload :" + this.uploadEnabled);
        if (!uploadEnabled) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            try {
                for (final RuntimeLogWriter writer : writers.values()) {
                    writer.appendLog(content);
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
        final RuntimeLogWriter writer = getLogWriter(DEFAULT, event);
        if (writer != null) {
            writer.appendLog(content);
        }
    }

    /**
     * If either part of the key is empty, the content goes to every open writer and any exception
     * is logged. Otherwise it goes to the writer registered under that key, if there is one.
     */
    public void appendLog(String baseFilePath, String event, String content) {
        LogUtil.log("RuntimeLogger appendLog by event :" + event + "and baseFilePath :" + baseFilePath +
                " | enabledUpload :" + this.uploadEnabled);
        if (!this.uploadEnabled) {
            return;
        }
        if (TextUtils.isEmpty(baseFilePath) || TextUtils.isEmpty(event)) {
            try {
                for (RuntimeLogWriter writer : writers.values()) {
                    writer.appendLog(content);
                }
            } catch (Exception e) {
                LogUtil.log("RuntimeLogger appendLog ex: " + e.getMessage());
            }
        } else {
            RuntimeLogWriter writer = getLogWriter(baseFilePath, event);
            if (writer != null) {
                writer.appendLog(content);
            }
        }
    }

    /**
     * Joins the two parts with File.separator, so ("default", "e") gives "default/e" on Android,
     * the same shape as the directory created under logDir.
     */
    public final String buildWriterKey(String baseFilePath, String event) {
        StringBuilder builder = new StringBuilder();
        builder.append(baseFilePath).append(File.separator).append(event);
        return builder.toString();
    }

    /**
     * Deletes every file found and then tries logDir itself. File.delete removes only empty
     * directories, and subdirectories are never deleted here, so logDir remains while any
     * subdirectory exists.
     */
    public void clearAllFiles() {
        List<File> files = listLogFiles(logDir);
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        File file = new File(logDir);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null when no writer is registered under the key.
     */
    public RuntimeLogWriter getLogWriter(String baseFilePath, String event) {
        return writers.get(buildWriterKey(baseFilePath, event));
    }

    public String getNetworkType() {
        // "connectivity" is Context.CONNECTIVITY_SERVICE; the provider must already be set, since
        // its Context is used here.
        ConnectivityManager cm = (ConnectivityManager) loggerInfoProvider.getContext().getSystemService("connectivity");
        if (cm == null) {
            return "NULL_CM";
        }
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return "NULL_NETWORK";
        } else if (!activeNetInfo.isConnected()) {
            return "UN_CONNECTED";
        } else {
            // Types 1, 6 and 0 are ConnectivityManager TYPE_WIFI, TYPE_WIMAX and TYPE_MOBILE; any
            // other connected type gives UN_KNOWN_TYPE.
            if (activeNetInfo.getType() == 1) {
                return "WIFI";
            }
            if (activeNetInfo.getType() == 6) {
                return "WIMAX";
            }
            if (activeNetInfo.getType() != 0) {
                return "UN_KNOWN_TYPE";
            }
            String subTypeName = activeNetInfo.getSubtypeName();
            int subTypeIndex = activeNetInfo.getSubtype();
            // Subtype 20 is TelephonyManager.NETWORK_TYPE_NR and is checked before the switch.
            if (subTypeIndex != 20) {
                switch (subTypeIndex) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return "2G";
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return "3G";
                    case 13:
                        return "4G";
                    default:
                        // Unlisted subtype codes are classified by name, and any other name is
                        // returned as it is.
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            return "3G";
                        }
                        return subTypeName;
                }
            } else {
                return "5G";
            }
        }
    }

    public ExecutorService getUploadExecutor() {
        return this.uploadExecutor;
    }

    /**
     * Sets logDir and the provider, which later file and network calls depend on, and installs
     * LogUrls for this provider in the OnlineLogConfig singleton.
     */
    public void init(Context context, LoggerInfoProvider provider) {
        logDir = context.getExternalCacheDir() + File.separator + "runtime";
        setLoggerInfoProvider(provider);
        OnlineLogConfig.getInstance().urls = new LogUrls(provider);
    }

    public boolean isEnabledUpload() {
        return uploadEnabled;
    }

    /**
     * Marks the writer closed, then removes its key; does nothing when no writer is registered
     * under DEFAULT for this event.
     */
    public void logEnd(String event) {
        LogUtil.log("RuntimeLogger logEnd by event :" + event);
        RuntimeLogWriter writer = getLogWriter(DEFAULT, event);
        if (writer != null) {
            writer.closed = true;
            this.writers.remove(buildWriterKey(DEFAULT, event));
        }
    }

    public void logEnd(String baseFilePath, String event) {
        LogUtil.log("RuntimeLogger logEnd by event :" + event + " and baseFilePath :" + baseFilePath);
        RuntimeLogWriter writer = getLogWriter(baseFilePath, event);
        if (writer != null) {
            writer.closed = true;
            this.writers.remove(buildWriterKey(baseFilePath, event));
        }
    }

    /**
     * The flag is set before the task is submitted, and the task waits behind any uploads already
     * queued on the single upload thread.
     */
    public void notifyUpload(boolean enabled) {
        LogUtil.log("RuntimeLogger notifyUpload begin enabled:" + enabled);
        this.uploadEnabled = enabled;
        uploadExecutor.submit(new LoggerFlushTask(this));
    }

    public void setLoggerInfoProvider(LoggerInfoProvider loggerInfoProvider) {
        this.loggerInfoProvider = loggerInfoProvider;
        if (loggerInfoProvider != null) {
            // A null provider leaves LogUtil.debugEnabled unchanged.
            LogUtil.debugEnabled = loggerInfoProvider.printLog();
        }
    }

    /**
     * Does nothing while upload is disabled. Otherwise it creates the directory and file path and
     * registers the new writer under DEFAULT, replacing any writer already under the same key.
     */
    public void start(String event) {
        LogUtil.log("RuntimeLogger start by event :" + event);
        if (!uploadEnabled) {
            return;
        }
        RuntimeLogWriter writer = new RuntimeLogWriter(createLogFilePath(DEFAULT, event), event, loggerInfoProvider);
        // Calling start("e") twice makes the second put return the first writer, which is marked
        // closed; the map still holds one entry for the key.
        RuntimeLogWriter previous = writers.put(buildWriterKey(DEFAULT, event), writer);
        if (previous != null) {
            previous.closed = true;
        }
        // The writer runs as a Runnable on the cached pool, one thread per active writer.
        cachedExecutor.execute(writer);
    }

    public void start(String baseFilePath, String event) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("RuntimeLogger start by event :").append(event).append(" and baseFilePath :").append(baseFilePath);
        LogUtil.log(stringBuilder.toString());
        if (!uploadEnabled) {
            return;
        }
        // Same steps as start(event), with a base directory supplied by the caller instead of
        // DEFAULT.
        String path = createLogFilePath(baseFilePath, event);
        RuntimeLogWriter writer = new RuntimeLogWriter(path, event, loggerInfoProvider);
        RuntimeLogWriter previous = writers.put(buildWriterKey(baseFilePath, event), writer);
        if (previous != null) {
            previous.closed = true;
        }
        cachedExecutor.execute(writer);
    }
}
