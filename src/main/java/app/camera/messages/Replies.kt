/*
 * Passes a value or error straight to the given handle, with no wrapping or conversion.
 */
package app.camera.messages

import core.ResultValue

/** Sends a reply's value or error through its handle. */
object Replies {
    fun success(value: ResultValue?, reply: ReplyHandle) = reply.success(value)

    fun error(error: Throwable?, reply: ReplyHandle) = reply.error(error)
}
