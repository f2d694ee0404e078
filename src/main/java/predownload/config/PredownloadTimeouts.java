/*
 * The values are constants returned on every call; INSTANCE holds no state and nothing configures
 * it.
 */
package predownload.config;

/** Timeouts of the pre-download HTTP client, in milliseconds: ten seconds each. */
public final class PredownloadTimeouts {
    public static final PredownloadTimeouts INSTANCE = new PredownloadTimeouts();

    public long connectTimeout() {
        return 10000L;
    }

    public long readTimeout() {
        return 10000L;
    }

    public long writeTimeout() {
        return 10000L;
    }
}
