/*
 * Abstract base for argument exceptions about a number outside a bound; it keeps the number and
 * passes it first to the message pattern.
 */
package app.exception;

/**
 * 数字边界异常基类
 */
public abstract class NumberBoundException extends BaseIllegalArgumentException {

    private final Number value;
    protected static final Integer ZERO = 0;

    protected NumberBoundException(final org.apache.commons.math3.exception.util.Localizable pattern, final Number value, final Object ... args) {
        super(pattern, value, args);
        this.value = value;
    }
}
