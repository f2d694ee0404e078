/*
 * Two function objects pass a cancellation's cause, value and context to a ChannelCore. The first
 * passes the value as it is. The second first casts it to OperationResult.
 */
package coroutines.internal

import kotlin.coroutines.CoroutineContext

private class CancelHandler(
    private val receiver: ChannelCore
) : Function3<Throwable, Any?, CoroutineContext, Unit> {
    override fun invoke(cause: Throwable, value: Any?, context: CoroutineContext) {
        receiver.`onCancellationImplDoNotCall`(cause, value, context)
    }
}

private class ChannelResultCancelHandler(
    private val receiver: ChannelCore
) : Function3<Throwable, Any?, CoroutineContext, Unit> {
    override fun invoke(cause: Throwable, value: Any?, context: CoroutineContext) {
        // A value that is not an OperationResult throws ClassCastException here.
        val result = value as OperationResult<*>
        receiver.`onCancellationChannelResultImplDoNotCall`(cause, result, context)
    }
}
