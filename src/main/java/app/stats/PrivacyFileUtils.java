/*
 * Keeps usage records as JSON lines in files under the app's external PrivacyCenter directory.
 * writeLines saves a batch to a named file. reportCachedUsage feeds each line of every file to the
 * AppUsageMonitor singleton and then deletes the file. deleteExpiredFiles removes files whose
 * names parse as timestamps more than two days old, and clearPrivacyFiles wipes the directory.
 * Every public method locks on the class object, so these file operations never overlap.
 */
package app.stats;

import android.content.Context;
import android.util.Log;

import com.miui.permcenter.monitor.AppUsageMonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.common.IoUtils;

public abstract class PrivacyFileUtils {

    /**
     * Deletes the contents of the PrivacyCenter directory under the same class lock as the writer
     * and reader, logging when the recursive delete reports failure.
     */
    public static void clearPrivacyFiles(Context context) {
        synchronized (PrivacyFileUtils.class) {
            File pathDir = context.getExternalFilesDir("PrivacyCenter");
            if (pathDir != null && pathDir.exists()) {
                if (!deleteRecursively(pathDir)) {
                    Log.d("Malicious-FileUtils", "Failed to clear files!");
                }
            }
        }
    }

    /**
     * For a directory it recurses into each child and returns true whatever the children's
     * results, including when listFiles returns null; for a plain file the result is whether
     * delete succeeded, and a null or missing file gives false.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles == null) {
                    return true;
                }

                for (File f : listFiles) {
                    deleteRecursively(f);
                }

                return true;
            } else {
                return file.isFile() && file.delete();
            }
        } else {
            Log.d("Malicious-FileUtils", "No file or directory to delete!");
            return false;
        }
    }

    public static void deleteExpiredFiles(Context context) {
        synchronized (PrivacyFileUtils.class) {
            File pathDir = context.getExternalFilesDir("PrivacyCenter");
            if (pathDir == null || !pathDir.exists()) {
                Log.d("Malicious-FileUtils", "No recent file to clear");
                return;
            }

            File[] files = pathDir.listFiles();
            if (files == null) {
                return;
            }

            // The parse reads from the start of each name, so a name must begin with this pattern;
            // any text after the seconds field is ignored.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long currentTime = new Date().getTime();

            for (File file : files) {
                String fileName = file.getName();

                try {
                    // Files are named by their timestamp; those older than two days are removed.
                    Date date = dateFormat.parse(fileName);
                    // 172800000 ms is 2 × 86,400,000 ms, or two days: a name 49 hours old exceeds
                    // it and its file is deleted, while one 47 hours old is kept.
                    if (date == null || currentTime - date.getTime() > 172800000L) {
                        if (!file.delete()) {
                            Log.d("Malicious-FileUtils", "Failed to delete current file!");
                        }
                    }
                } catch (ParseException e) {
                    // A name that does not parse keeps its file, and the loop moves on to the next
                    // one.
                    e.printStackTrace();
                }
            }

        }
    }

    public static void reportCachedUsage(Context context) {
        synchronized (PrivacyFileUtils.class) {
            File pathDir = context.getExternalFilesDir("PrivacyCenter");
            if (pathDir == null || !pathDir.exists()) {
                Log.d("Malicious-FileUtils", "No file,don't track");
                return;
            }

            File[] files = pathDir.listFiles();
            if (files == null) {
                return;
            }

            // Each file is deleted in the finally block even when a line fails to parse, so lines
            // after a malformed one are never tracked.
            for (File file : files) {
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader br = null;

                try {
                    fis = new FileInputStream(file);
                    isr = new InputStreamReader(fis);
                    br = new BufferedReader(isr);

                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }

                        // Each line must hold one whole JSON object, the shape writeLines
                        // produces.
                        JSONObject track = new JSONObject(line);
                        AppUsageMonitor.getInstance().track(context, track);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeReader(isr);
                    IoUtils.closeInputStream(fis);
                    IoUtils.closeReader(br);

                    try {
                        if (!file.delete()) {
                            Log.d("Malicious-FileUtils", "Failed to delete file!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public static void writeLines(Context context, String Data, List lines) {
        synchronized (PrivacyFileUtils.class) {
            boolean shouldWrite;
            File file = new File(context.getExternalFilesDir("PrivacyCenter"), Data);
            if (!file.exists()) {
                try {
                    // createNewFile gives false when the file already exists by then; that or an
                    // IOException leaves shouldWrite false, so nothing is written.
                    shouldWrite = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    shouldWrite = false;
                }
            } else {
                shouldWrite = true;
            }

            if (shouldWrite) {
                PrintWriter pw = null;
                BufferedWriter bw = null;

                try {
                    // A PrintWriter opened on a File truncates an existing file, so each call
                    // replaces the earlier contents rather than appending.
                    pw = new PrintWriter(file);
                    bw = new BufferedWriter(pw);

                    for (Object line : lines) {
                        String lineStr = (String) line;
                        JSONObject json = new JSONObject(lineStr);
                        // Skip records whose first entry is empty.
                        Iterator<String> it = json.keys();
                        // Only the first key the iterator yields is checked: {"a":{}} is skipped,
                        // {"a":{"x":1}} is written, and a first value that is not an object
                        // throws, ending the loop.
                        if (it.hasNext()) {
                            String firstKey = it.next();
                            JSONObject firstItem = json.getJSONObject(firstKey);
                            if (firstItem.length() == 0) {
                                continue;
                            }
                        }

                        String text = lineStr + "\r\n";
                        bw.write(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeWriter(bw);
                    IoUtils.closeWriter(pw);
                }
            }

        }
    }
}
