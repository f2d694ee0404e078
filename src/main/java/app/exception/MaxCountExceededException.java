/*
 * Illegal-state exception for a count past its limit; it keeps the number and passes it first to
 * the message.
 */
package app.exception;

/**
 * 达到最大数量异常
 */
public class MaxCountExceededException extends BaseIllegalStateException {
    private final Number number;

    public MaxCountExceededException(org.apache.commons.math3.exception.util.Localizable pattern, Number number, Object... args) {
        // The implicit super() has already added the default illegal-state message, so this
        // pattern is added after it.
        getContext().addMessage(pattern, number, args);
        this.number = number;
    }

    public MaxCountExceededException(Number number) {
        this(org.apache.commons.math3.exception.util.LocalizedFormats.MAX_COUNT_EXCEEDED, number);
    }

}
