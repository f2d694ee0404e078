package app.exception;

/**
 * BaseIllegalStateException 基类
 */
public abstract class BaseIllegalStateException extends IllegalStateException {

    /** Context of the exception. */
    private final app.localization.ExceptionContext context;

    /**
     * Constructs an exception with a message.
     * @param pattern the format string of the localized message
     * @param args arguments to the format string
     */
    public BaseIllegalStateException(final app.localization.MessagePattern pattern, final Object ... args) {
        super();
        // The context must be set before any message getter runs. It is the only message source.
        context = new app.localization.ExceptionContext(this);
        context.addMessage(pattern, args);
    }

    /**
     * Constructs an exception with a default message.
     */
    public BaseIllegalStateException() {
        // Records ILLEGAL_STATE. Subclasses that call this constructor append their own messages
        // after it.
        this(app.localization.MessageFormats.ILLEGAL_STATE);
    }

    /**
     * Get the context.
     * @return context
     */
    public app.localization.ExceptionContext getContext() {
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
