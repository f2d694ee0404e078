/*
 * Reads, writes, checks and deletes named text files in the app's private files directory through
 * Context. Read and delete handle failures by printing them and then returning null or doing
 * nothing. Write passes a FileNotFoundException on to the caller unchecked.
 */
package app.device;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import app.common.IoUtils;

public abstract class PreferenceStore {
    public static void deleteFile(Context context, String fileName) {
        try {
            File file = new File(context.getFilesDir(), fileName);
            // Only regular files are deleted: a directory with that name is left alone, and the
            // result of delete is ignored.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(Context context, String fileName) {
        // Also true for a directory, unlike deleteFile, which acts only on files.
        return new File(context.getFilesDir(), fileName).exists();
    }

    /**
     * Returns null both when the file is missing and when reading fails, so a null result doesn't
     * tell the two cases apart.
     */
    public static String readFile(Context context, String fileName) {
        String content;
        FileInputStream inStream = null;
        try {
            if (!new File(context.getFilesDir(), fileName).exists()) {
                return null;
            }
            inStream = context.openFileInput(fileName);
            content = IoUtils.readString(inStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeInputStream(inStream);
        }
        return content;
    }

    public static void writeFile(Context context, String fileName, String content) {
        FileOutputStream outStream = null;
        PrintWriter writer = null;
        try {
            // Mode 0 is MODE_PRIVATE, so an existing file is replaced rather than appended to.
            outStream = context.openFileOutput(fileName, 0);
            writer = new PrintWriter(outStream);
            writer.write(content);
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        } finally {
            // The writer is closed first so its buffered text is flushed into the stream before
            // that stream is closed. PrintWriter hides write errors, so those go unreported.
            IoUtils.closeWriter(writer);
            IoUtils.closeOutputStream(outStream);
        }
    }

    // 検査例外をそのまま呼び出し元へ投げ直す
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original exception is thrown unchanged without
        // a throws clause. The RuntimeException return type lets callers write throw, which is
        // never reached.
        throw (T) thrown;
    }
}
