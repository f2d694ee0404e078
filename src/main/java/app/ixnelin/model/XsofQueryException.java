/*
 * Unchecked exception whose only constructor passes a message to RuntimeException.
 */
package app.ixnelin.model;

public class XsofQueryException extends RuntimeException {
    public XsofQueryException(String msg) {
        super(msg);
    }
}
