/*
 * Callback for a future-style result: a nullable value or a nullable error.
 */
package app.bridge2

/** The outcome of a future-style operation: one of the two is called. */
interface OutcomeCallback {
    fun onSuccess(result: Any?)
    fun onFailure(error: Throwable?)
}
