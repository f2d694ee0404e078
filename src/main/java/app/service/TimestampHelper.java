/*
 * Gives the current wall-clock time in milliseconds as a decimal string, through one shared
 * instance.
 */
package app.service;

/** The request time that signed requests send, in milliseconds. */
public final class TimestampHelper {
    public static final TimestampHelper INSTANCE = new TimestampHelper();

    private TimestampHelper() {
    }

    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
