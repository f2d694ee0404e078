/*
 * Static logging front end that writes under ImageLoader.TAG through android.util.Log. debug
 * output is only written when setDebugEnabled(true) has been called, while info, warn and error
 * always go through println. println formats the message only when arguments are given, and adds a
 * stack trace when a throwable is passed.
 */
package app.imageutil;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class Logger {
    private static volatile boolean loggingEnabled = true;
    private static volatile boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String message, Object... args) {
        if (debugEnabled) {
            println(Log.DEBUG, null, message, args);
        }
    }

    public static void info(String message, Object... args) {
        println(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        println(Log.WARN, null, message, args);
    }

    public static void error(String message, Object... args) {
        println(Log.ERROR, null, message, args);
    }

    public static void logThrowable(Throwable throwable) {
        println(Log.ERROR, throwable, null);
    }

    public static void errorWithThrowable(Throwable throwable, String message, Object... args) {
        println(Log.ERROR, throwable, message, args);
    }

    /**
     * With no arguments the message is used as is, so a literal percent sign is safe there. When
     * the message is null, as from logThrowable, the throwable's own message heads the stack
     * trace.
     */
    private static void println(int priority, Throwable throwable, String message, Object... args) {
        if (loggingEnabled) {
            String formattedMessage = message;
            if (args.length > 0) {
                formattedMessage = String.format(message, args);
            }

            if (throwable != null) {
                String baseMessage = formattedMessage != null ? formattedMessage : throwable.getMessage();
                String stackTrace = Log.getStackTraceString(throwable);
                formattedMessage = String.format("%1$s\n%2$s", baseMessage, stackTrace);
            }
            Log.println(priority, ImageLoader.TAG, formattedMessage);
        }
    }
}
