/*
 * Unchecked exception that can be built only with a message, which RuntimeException stores.
 */
package app.ixnelin.model;

public class XsofTrackException extends RuntimeException {
    public XsofTrackException(String msg) {
        super(msg);
    }
}
