/*
 * Holds a type and a config fixed at construction, plus a cancelled flag that any thread may set.
 * Subclasses supply onResult, and toString gives a one-line summary for logs.
 */
package request;

import app.config2.AppConfig;

/**
 * One request to the trust service: the app config it is made for, its type (the config type,
 * AppConfig.APP_CONFIG_TYPE_*), and where its result goes. A cancelled request is dropped before
 * it is handled.
 */
public abstract class TrustRequest {
    public final int type;
    private final AppConfig config;
    /**
     * It is volatile, so a cancel on one thread is seen by the thread that handles the request.
     * The shown code has no way to clear it once set.
     */
    private volatile boolean cancelled;

    public TrustRequest(int type, AppConfig config) {
        this.type = type;
        this.config = config;
    }

    public AppConfig getConfig() {
        return this.config;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /** The service's answer (null on failure) and a result code, 0 for success. */
    public abstract void onResult(String result, int code);

    @Override
    public String toString() {
        // A null config prints its package as null instead of throwing.
        return "TrustRequest{type=" + this.type + ", package=" + (this.config == null ? null : this.config.getPackageName()) + ", cancelled=" + this.cancelled + "}";
    }
}
