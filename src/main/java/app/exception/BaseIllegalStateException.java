package app.exception;

/**
 * BaseIllegalStateException 基类
 */
public abstract class BaseIllegalStateException extends IllegalStateException {

    /** Context of the exception. */
    private final org.apache.commons.math3.exception.util.ExceptionContext context;

    /**
     * Constructs an exception with a message.
     * @param pattern the format string of the localized message
     * @param args arguments to the format string
     */
    public BaseIllegalStateException(final org.apache.commons.math3.exception.util.Localizable pattern, final Object ... args) {
        super();
        // The context must be set before any message getter runs. It is the only message source.
        context = new org.apache.commons.math3.exception.util.ExceptionContext(this);
        context.addMessage(pattern, args);
    }

    /**
     * Constructs an exception with a default message.
     */
    public BaseIllegalStateException() {
        // Records ILLEGAL_STATE. Subclasses that call this constructor append their own messages
        // after it.
        this(org.apache.commons.math3.exception.util.LocalizedFormats.ILLEGAL_STATE);
    }

    /**
     * Get the context.
     * @return context
     */
    public org.apache.commons.math3.exception.util.ExceptionContext getContext() {
        // Returns the live context, so callers can append messages after construction.
        return context;
    }

    /** {@inheritDoc} */
    @Override
    public String getLocalizedMessage() {
        return context.getLocalizedMessage();
    }

    /** {@inheritDoc} */
    @Override
    public String getMessage() {
        return context.getMessage();
    }
}
