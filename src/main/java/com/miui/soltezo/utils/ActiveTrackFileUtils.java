/*
 * Reads, overwrites and deletes small UTF-8 text files in the app's private files directory, each
 * addressed by a folder and a file name that file() joins as files/dir/name. Failures are logged
 * under one shared tag and never thrown, so callers get an empty string on a failed read and no
 * signal on a failed write or delete.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small text files the active-banner tracking keeps in the app's files directory, one folder per
 * module (files/&lt;dir&gt;/&lt;name&gt;). Reads give "" when the file is missing or unreadable.
 */
public final class ActiveTrackFileUtils {
    private static final String TAG = "ActiveController";

    private ActiveTrackFileUtils() {
    }

    private static File file(String dir, String name, Context context) {
        return new File(new File(context.getFilesDir(), dir), name);
    }

    public static String readFile(String dir, String name, Context context) {
        File f = file(dir, name, context);
        if (!f.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length and filled until full or end of file; if
            // the file shrank in the meantime, only the bytes actually read are decoded.
            byte[] data = new byte[(int) f.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readFile " + name, e);
            return "";
        }
    }

    public static void writeFile(String dir, String name, String content, Context context) {
        File f = file(dir, name, context);
        File parent = f.getParentFile();
        // Creates the module folder on the first write; if that fails, the write is skipped.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.e(TAG, "writeFile: cannot create " + parent);
            return;
        }
        // The stream replaces any earlier content rather than appending to it.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "writeFile " + name, e);
        }
    }

    public static void deleteFile(String dir, String name, Context context) {
        File f = file(dir, name, context);
        // A file that does not exist counts as already deleted.
        if (f.exists() && !f.delete()) {
            Log.w(TAG, "deleteFile failed: " + name);
        }
    }
}
