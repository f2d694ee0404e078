/*
 * Closes IO resources while swallowing close errors, and copies character data from readers or
 * byte streams into writers or strings. Copying goes through copyChars, which moves data in chunks
 * of 4096 chars. The read helpers wrap a stream in an InputStreamReader and collect it into a
 * StringWriter. None of the copy or read methods closes its arguments, and copyChars does not
 * flush them, so the caller still owns them and releases them through the close helpers.
 */
package app.common;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * IO 工具
 */
public abstract class IoUtils {
    public static void closeCursor(Cursor cursor) {
        // A null cursor does nothing. The Closeable branch ignores only IOException, while the
        // other branch ignores any Exception.
        if (cursor instanceof Closeable) {
            closeQuietly((Closeable) cursor);
        } else if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a RuntimeException thrown by close still
                // propagates.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void closeInputStream(InputStream is) {
        closeQuietly(is);
    }

    public static void closeOutputStream(OutputStream os) {
        closeQuietly(os);
    }

    public static int copyReaderToWriter(Reader reader, Writer writer) throws IOException {
        long count = copyChars(reader, writer);
        // All the content has already been written when -1 is returned; -1 only signals that the
        // count does not fit in an int.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static void copyStreamToWriter(InputStream is, Writer writer) throws IOException {
        // An InputStreamReader created without a charset decodes with the platform default.
        copyReaderToWriter(new InputStreamReader(is), writer);
    }

    public static long copyChars(Reader reader, Writer writer) throws IOException {
        long count = 0;
        char[] buffer = new char[4096];
        while (true) {
            // Loops until read returns -1. For example, a 10,000-char input might arrive as reads
            // of 4096, 4096 and 1808 chars, returning 10000.
            int n = reader.read(buffer);
            if (-1 != n) {
                writer.write(buffer, 0, n);
                count += n;
            } else {
                return count;
            }
        }
    }

    public static String readToString(InputStream is) throws IOException {
        // The whole stream is held in memory as one string.
        StringWriter w = new StringWriter();
        copyStreamToWriter(is, w);
        return w.toString();
    }

    public static String readString(InputStream is) throws IOException {
        return readToString(is);
    }

    public static String readStream(InputStream is) throws IOException {
        return readToString(is);
    }

    public static String readText(InputStream is) throws IOException {
        return readToString(is);
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeReader(Reader reader) {
        closeQuietly(reader);
    }

    public static void closeWriter(Writer writer) {
        closeQuietly(writer);
    }

    public static void closeInput(InputStream is) {
        closeQuietly(is);
    }

    public static void closeOutput(OutputStream os) {
        closeQuietly(os);
    }
}
