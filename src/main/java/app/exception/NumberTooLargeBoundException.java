package app.exception;

/**
 * 数字太大边距异常
 */
public class NumberTooLargeBoundException extends NumberBoundException {
    private final Number bound;
    private final boolean inclusive;

    public NumberTooLargeBoundException(app.localization.MessagePattern pattern, Number number, Number bound, boolean inclusive) {
        // The bound is passed to the pattern as the argument after the number.
        super(pattern, number, bound);
        this.bound = bound;
        this.inclusive = inclusive;
    }

    public NumberTooLargeBoundException(Number number, Number bound, boolean inclusive) {
        // inclusive selects NUMBER_TOO_LARGE, otherwise NUMBER_TOO_LARGE_BOUND_EXCLUDED.
        this(inclusive ? app.localization.MessageFormats.NUMBER_TOO_LARGE : app.localization.MessageFormats.NUMBER_TOO_LARGE_BOUND_EXCLUDED, number, bound, inclusive);
    }
}
