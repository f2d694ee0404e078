/*
 * Too-small exception with a fixed, excluded bound of zero and a caller-chosen message pattern.
 */
package app.exception;

/**
 * 数字小于0异常
 */
public class NumberLessThanZeroException extends NumberTooSmallBoundException {
    public NumberLessThanZeroException(org.apache.commons.math3.exception.util.Localizable pattern, Number number) {
        super(pattern, number, ZERO, false);
    }
}
