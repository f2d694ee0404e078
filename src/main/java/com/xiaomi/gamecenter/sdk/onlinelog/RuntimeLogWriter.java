/*
 * Queues log lines from any caller and, when run on a worker thread, drains them into the file at
 * filePath, DES-encrypting each line to Base64 while keeping a plain-text copy in memory. run
 * first writes a header, then loops until closed is true and the queue is empty, or until the size
 * cap stops it. Afterwards the plain text is either handed to an UploadTask on the logger's upload
 * executor, or the file is deleted. uploadLog then gathers device and game details, sends them
 * with UploadHelper, and deletes the file only when the upload succeeds.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.logging.UploadTask;

public class RuntimeLogWriter implements Runnable {
    public String filePath;
    public LoggerInfoProvider infoProvider;
    /**
     * Shared between appendLog callers and the run loop; the queue is unbounded, so offer never
     * blocks the caller.
     */
    public LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<>();
    /**
     * run keeps polling until this is true and every queued line has been taken.
     */
    public boolean closed = false;
    public String logType;
    public RuntimeLogWriter(String filePath, String type, LoggerInfoProvider infoProvider) {
        this.filePath = filePath;
        this.logType = type;
        this.infoProvider = infoProvider;
    }
    // Entry point used by the upload task.
    public static void uploadLog(RuntimeLogWriter writer, String crashHash, String logSourceType, String currentEventTime, boolean noMoreLog) {
        writer.uploadAndClear(crashHash, logSourceType, currentEventTime, noMoreLog);
    }
    private void uploadAndClear(String crashHash, String logSourceType, String currentEventTime, boolean noMoreLog) {
        LoggerInfoProvider provider = infoProvider;
    	String oaid = provider.getOAID();
        String ua = provider.getUserAgent();
        String gameId = provider.getGameId();
        String fuid = provider.getFuid();
        String gameAppVersion = provider.getVersionName();
        // Stays 0 when there is no context or no version info; otherwise the first element of the
        // returned array is used.
        int gameVersionCode = 0;
        if (provider.getContext() != null) {
            int[] versionCodeInfo = PackageVersions.getVersionInfo(provider.getContext(), provider.getContext().getPackageName());
            if (versionCodeInfo != null) {
                gameVersionCode = versionCodeInfo[0];
            }
        }
        boolean retSuccess = UploadHelper.uploadLog(crashHash,
        		"", logSourceType, this.logType, currentEventTime, false,
    			noMoreLog, oaid, ua, gameId, gameAppVersion, fuid, gameVersionCode);
    	// On a failed upload the file is kept on disk.
    	if (retSuccess) {
    		// if success upload, remove logfile from local file system
    		File logFile = new File(filePath);
    		logFile.delete();
    	}
    }
    public void appendLog(String log) {
    	LogUtil.log("RuntimeLogWriter appendLog: " + log);
        logQueue.offer(log);
    }
    public final void writeToFile(String fileName, String content) {
        FileWriter writer = null;
        try {
        	File logFile = new File(filePath);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            writer = new FileWriter(fileName, true);
            // 4 MB limit
            if (logFile.length() < 4194304L) {
                writer.write(content);
            }
        } catch (IOException e) {
            // ignored
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Any exception returns plainText unchanged, so a line can reach the file unencrypted.
     */
    public final String encrypt(String plainText) {
        String base64Str = plainText;
        try {
            // DESKeySpec uses the first 8 bytes of this string as the key.
            DESKeySpec keySpec = new DESKeySpec("RuntimeLogWriter".getBytes("UTF-8"));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            base64Str = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        } catch (Exception e) {
        }
        return base64Str;
    }

    @Override
    public void run() {
        LoggerInfoProvider provider = infoProvider;
        if (provider == null) {
            return;
        }
        StringBuilder totalLog = new StringBuilder();
        String currentTime = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
        writeToFile(filePath, encrypt(currentTime) + System.lineSeparator());
        String headLog = provider.getVersionName();
        // The version name line is the only header line written without encryption.
        writeToFile(filePath, headLog + System.lineSeparator());
        writeToFile(filePath, encrypt("type=" + logType) + System.lineSeparator());
        totalLog.append(currentTime).append(System.lineSeparator());
        String log = "";
        String currentCrashSourceType = "";
        boolean noMoreLog = false;
        // Ends when closed is set and the queue is drained, or one pass after noMoreLog is set.
        while (!closed || logQueue.size() != 0) {
            if (noMoreLog) break;
            String cache = null;
            try {
                // The 100 ms timeout lets the loop recheck closed; an interrupt is ignored and
                // treated as an empty poll.
                cache = logQueue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            if (TextUtils.isEmpty(cache)) {
                continue;
            }
            // Only consecutive repeats are skipped: "A","A","B" writes A and B, but "A","B","A"
            // writes all three.
            if (log.equals(cache)) {
                continue;
            }
            // The cap counts the in-memory plain text, header timestamp included, not the
            // encrypted file. The first line that would exceed it is not written and ends the
            // loop.
            if (cache != null && totalLog.length() + cache.length() < 4194304L) {
                writeToFile(filePath, encrypt(cache) + System.lineSeparator());
                totalLog.append(cache).append(System.lineSeparator());
            } else {
                noMoreLog = true;
            }
            // Even the line that hit the cap is classified; the last non-empty classification
            // wins.
            String cacheKillType = UploadHelper.classifyKillReport(cache, false);
            if (!TextUtils.isEmpty(cacheKillType)) {
                currentCrashSourceType = cacheKillType;
            }
            log = cache;
        }
        final boolean uploadEnabled = RuntimeLogger.getInstance().isEnabledUpload();
        LogUtil.log("RuntimeLogWriter run write end enabledUpload: " +uploadEnabled);
        if (uploadEnabled) {
            LogUtil.log("RuntimeLogWriter run write end begin upload ");
            String crashHash = totalLog.toString();
            if (!TextUtils.isEmpty(crashHash)) {
                // The task receives this writer together with the plain text, which is used as the
                // crash hash.
                RuntimeLogger.getInstance().getUploadExecutor().execute(new UploadTask(this, crashHash, "", currentCrashSourceType, noMoreLog));
            }
        } else {
            LogUtil.log("RuntimeLogWriter run write end and delete file ");
            File logFile = new File(filePath);
            // With upload disabled, the file is not kept.
            logFile.delete();
        }
    }
}
