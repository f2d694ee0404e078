/*
 * Computes the MD5 of a file's bytes as a hex string and returns null when the file cannot be
 * opened or read, logging the error in both cases.
 */
package obbenex.stats;

import android.util.Log;

import app.common.SizeFormatter;
import crypto.Digests;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class Md5Utils {
    public static String computeFileMd5(String path) {
        FileInputStream fileInputStream;
        try {
            // Opened before the main try, so the finally block only ever closes a stream that was
            // actually opened.
            fileInputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            Log.e("MD5", e.toString());
            return null;
        }

        try {
            String md5 = SizeFormatter.toHex(Digests.digest(fileInputStream, "MD5"));
            return md5;
        } catch (IOException e) {
            Log.e("MD5", e.toString());
            return null;
        } finally {
            app.common.IoUtils.closeInput(fileInputStream);
        }
    }
}
