/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package app.provider;

public final class PluginException extends RuntimeException {

    public PluginException(String str) {
        super(str);
    }

    public PluginException(Throwable th) {
        super(th);
    }
}
