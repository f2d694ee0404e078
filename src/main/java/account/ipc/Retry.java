/*
 * Calls an action again and again until it returns or a time budget runs out. Each call gets the
 * start time and the zero-based attempt count. A RetryableException means try again after a pause,
 * and any other exception ends the loop at once.
 */
package account.ipc;

import android.os.SystemClock;

import java.util.concurrent.TimeoutException;

public abstract class Retry {

    public interface Action {
        Object doAction(long l, long count);
    }

    public static class RetryableException extends Exception {}

    public static Object retry(Action action, long timeoutMillis, long retryMillisecond) {
        try {
            long l;
            long excuteTimeMillis;
            long count;
            // A zero timeout is allowed and gives exactly one attempt; the interval must be
            // positive.
            if (null == action || timeoutMillis < 0 || retryMillisecond <= 0) {
                throw new IllegalArgumentException("null == action || timeoutMillis < 0 || retryIntervalMillis <= 0");
            }
            l = SystemClock.uptimeMillis();
            count = 0;
            while (true) {
                try {
                    // doAction declares no checked exceptions but may still throw RetryableException
                    if (false) {
                        throw (RetryableException) null;
                    }
                    Object obj = action.doAction(l, count);
                    return obj;
                } catch (RetryableException e) {
                    excuteTimeMillis = SystemClock.uptimeMillis() - l;
                    // Example: timeout 1000, interval 300; a failure at 900 ms elapsed sleeps only
                    // the remaining 100 ms, and the next failure throws TimeoutException.
                    if (timeoutMillis - excuteTimeMillis > 0) {
                        Thread.sleep(Math.min(timeoutMillis - excuteTimeMillis, retryMillisecond));
                        count++;
                    } else {
                        throw new TimeoutException();
                    }
                }
            }
        } catch (Throwable thrown) {
            // The timeout, an interrupt during sleep and the argument check all leave here
            // unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (timeout, interruption) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
