/*
 * Builds the three-element error reply: the simple class name, the exception's toString text, then
 * its cause joined with the Log stack trace.
 */
package app.camera.errors

import android.util.Log

object CameraErrorsPigeon {
    /** The error reply: [class name, message, details]. */
    @JvmStatic
    fun wrapError(exception: Throwable): ArrayList<Any?> = arrayListOf(
        exception.javaClass.simpleName,
        exception.toString(),
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
}
