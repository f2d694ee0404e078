/*
 * Base for illegal-argument exceptions whose message comes from a Commons Math ExceptionContext,
 * filled from a localizable pattern and its arguments; both message getters read that context.
 */
package app.exception;

/**
 * IllegalArgumentException 异常基类
 */
public abstract class BaseIllegalArgumentException extends IllegalArgumentException {

    /**
     * 异常的 {@link org.apache.commons.math3.exception.util.ExceptionContext}。
     */
    private final org.apache.commons.math3.exception.util.ExceptionContext context;

    /**
     * 构造函数。
     * @param pattern 本地化消息模式。
     * @param args 模式的参数。
     */
    public BaseIllegalArgumentException(final org.apache.commons.math3.exception.util.Localizable pattern, final Object ... args) {
        super();
        // The context is created after super() with this exception as its owner, so the
        // Throwable's own message stays null and only the context supplies text.
        context = new org.apache.commons.math3.exception.util.ExceptionContext(this);
        context.addMessage(pattern, args);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocalizedMessage() {
        return context.getLocalizedMessage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessage() {
        return context.getMessage();
    }
}
