package coroutines.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

public object SuspendHelper {
    // Resumes the suspended caller with Unit once the handler fires.
    private class ResumeOnCancelHandler(private val continuation: Continuation<Unit>) : (Throwable) -> Unit {
        /**
         * The cause is ignored, so the caller resumes normally rather than with an exception.
         */
        override fun invoke(cause: Throwable) {
            continuation.resume(Unit)
        }
    }
}
