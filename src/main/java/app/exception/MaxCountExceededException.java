package app.exception;

/**
 * 达到最大数量异常
 */
public class MaxCountExceededException extends BaseIllegalStateException {
    private final Number number;

    public MaxCountExceededException(app.localization.MessagePattern pattern, Number number, Object... args) {
        // The implicit super() has already added ILLEGAL_STATE. This appends the given pattern
        // after it.
        getContext().addMessage(pattern, number, args);
        this.number = number;
    }

    public MaxCountExceededException(Number number) {
        this(app.localization.MessageFormats.MAX_COUNT_EXCEEDED, number);
    }

}
