/*
 * Unchecked exception that offers a no-message constructor and one taking a message.
 */
package app.ixnelin.model;

public class XsofException extends RuntimeException {
    public XsofException() {
    }

    public XsofException(String msg) {
        super(msg);
    }
}
