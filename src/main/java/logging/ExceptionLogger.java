/*
 * Sends any throwable to Logger.e under the fixed tag ExceptionLogger, so its stack trace is
 * logged at error level.
 */
package logging;

/** Logs a caught exception with its stack trace. */
public abstract class ExceptionLogger {
    public static void log(Throwable t) {
        Logger.e("ExceptionLogger", "caught exception", t);
    }
}
