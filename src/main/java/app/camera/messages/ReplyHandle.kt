/*
 * Receives a message's reply value, or its error, which may be null.
 */
package app.camera.messages

/** The channel a message's reply goes back through. */
interface ReplyHandle {
    fun success(value: Any?)
    fun error(error: Throwable?)
}
