/*
 * Detects a GIF file by reading only its first four bytes and its last byte. It never parses the
 * content in between.
 */
package com.miui.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public abstract class GifUtils {
    // Checks the "GIF8" header and the trailing ';' terminator byte.
    public static boolean isGifFile(File file) {
        FileInputStream inputStream = null;
        boolean isGif = false;
        try {
            // A null or missing file returns false without opening a stream.
            if (file != null) {
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                    int[] b = new int[5];
                    b[0] = inputStream.read();
                    b[1] = inputStream.read();
                    b[2] = inputStream.read();
                    b[3] = inputStream.read();
                    // Skips to the byte just before the end, using the count that available()
                    // reports, so the next read returns the final byte.
                    inputStream.skip(inputStream.available() - 1);
                    b[4] = inputStream.read();
                    // Any read past the end gives -1, so a file that is too short fails one of
                    // these comparisons. Byte 59 is ';'.
                    if (b[0] != 71 || b[1] != 73 || b[2] != 70 || b[3] != 56 || b[4] != 59) {
                    } else {
                        isGif = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("FileUtils", "file proccess error", e);
        } finally {
            // Runs in every case, including when the stream was never opened.
            app.common.IoUtils.close(inputStream);
        }
        return isGif;
    }
}
