/*
 * Stream helpers: a buffered copy that reports progress to an optional callback and can stop
 * early, a close that swallows exceptions, and a drain-then-close for input streams.
 */
package app.imageutil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class IoUtils {
    public static interface ProgressCallback {
        /**
         * Gets bytes copied so far and the expected total; returning false asks the copy to stop.
         */
        boolean shouldContinue(int current, int maximum);
    }

    private static final int DEFAULT_BUFFER_SIZE = 32768;
    private static final int DEFAULT_IMAGE_TOTAL_SIZE = 512000;
    private static final int CONTINUE_LOADING_PERCENTAGE = 75;

    public static boolean copyStream(InputStream source, OutputStream dest, ProgressCallback progress, int bufferSize) throws IOException {
        int current = 0;
        // available() is only an estimate, so a non-positive value falls back to 512000, and
        // current can end up above total.
        int total = source.available();
        if (total <= 0) {
            total = DEFAULT_IMAGE_TOTAL_SIZE;
        }

        byte[] buffer = new byte[bufferSize];
        // The callback is checked before the first read too, so a copy can stop without writing
        // any bytes.
        if (shouldAbort(progress, current, total)) {
            return false;
        }

        int bytesRead;
        while ((bytesRead = source.read(buffer, 0, bufferSize)) != -1) {
            dest.write(buffer, 0, bytesRead);
            current += bytesRead;
            if (shouldAbort(progress, current, total)) {
                return false;
            }
        }

        // Flush only happens on a completed copy; an aborted copy returns false without flushing.
        dest.flush();
        return true;
    }

    private static boolean shouldAbort(ProgressCallback progress, int current, int total) {
        // Stops only when the callback declines and under 75 percent is done. For example, with
        // total 512000 and current 400000, 78 percent means the copy continues anyway.
        return progress != null && !progress.shouldContinue(current, total) && current * 100 / total < CONTINUE_LOADING_PERCENTAGE;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception consumed) {
        }
    }

    /**
     * Reads the stream to its end, ignoring the data and any IOException, and then always closes
     * it.
     */
    public static void drainAndClose(InputStream source) {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        try {
            int bytesRead;
            while ((bytesRead = source.read(buffer, 0, DEFAULT_BUFFER_SIZE)) != -1) {
            }
        } catch (IOException consumed) {
        } finally {
            closeQuietly(source);
        }
    }
}
