package app.exception;

/**
 * 数字小于0异常
 */
public class NumberLessThanZeroException extends NumberTooSmallBoundException {
    public NumberLessThanZeroException(app.localization.MessagePattern pattern, Number number) {
        // The bound is zero and exclusive, since inclusive is false.
        super(pattern, number, ZERO, false);
    }
}
