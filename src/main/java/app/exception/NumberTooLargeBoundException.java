/*
 * Argument exception for a number above a bound; it records the bound and whether the bound is
 * allowed, and passes the bound to the pattern after the number.
 */
package app.exception;

/**
 * 数字太大边距异常
 */
public class NumberTooLargeBoundException extends NumberBoundException {
    private final Number bound;
    private final boolean inclusive;

    public NumberTooLargeBoundException(org.apache.commons.math3.exception.util.Localizable pattern, Number number, Number bound, boolean inclusive) {
        super(pattern, number, bound);
        this.bound = bound;
        this.inclusive = inclusive;
    }

    public NumberTooLargeBoundException(Number number, Number bound, boolean inclusive) {
        // An allowed bound selects NUMBER_TOO_LARGE; otherwise the bound-excluded message is used,
        // as for 10 against an exclusive bound of 10.
        this(inclusive ? org.apache.commons.math3.exception.util.LocalizedFormats.NUMBER_TOO_LARGE : org.apache.commons.math3.exception.util.LocalizedFormats.NUMBER_TOO_LARGE_BOUND_EXCLUDED, number, bound, inclusive);
    }
}
