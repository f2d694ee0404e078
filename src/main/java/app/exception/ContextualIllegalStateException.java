/*
 * Illegal-state exception that appends the caller's pattern and arguments after the default
 * illegal-state message.
 */
package app.exception;

/**
 * 可附加消息模式的非法状态异常
 */
public class ContextualIllegalStateException extends BaseIllegalStateException {
    public ContextualIllegalStateException(final org.apache.commons.math3.exception.util.Localizable pattern, final Object ... args) {
        super();
        getContext().addMessage(pattern, args);
    }
}
