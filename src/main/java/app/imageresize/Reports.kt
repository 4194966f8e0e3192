/*
 * Suspend lambdas, each run once in a coroutine scope, that answer a method call: success with
 * null, or a fixed error code with the exception's message and no details.
 */
package app.imageresize

import channels.MethodResult
import kotlinx.coroutines.CoroutineScope

/** Replies to the method call that the image was written. */
class ReportSuccess(private val result: MethodResult) : suspend (CoroutineScope) -> Unit {
    /**
     * None of the three uses the scope; each just forwards to the stored result.
     */
    override suspend fun invoke(scope: CoroutineScope) = result.success(null)
}

/** Replies with the code "compress_failed" when the source could not be decoded. */
class ReportCompressFailure(
    private val result: MethodResult,
    private val ex: ImageCompressException,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = result.error("compress_failed", ex.message, null)
}

/** Replies with the code "unexpected_error" for any other failure. */
class ReportUnexpectedError(
    private val result: MethodResult,
    private val ex: Exception,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = result.error("unexpected_error", ex.message, null)
}
