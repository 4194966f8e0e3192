// Stand-in for a platform-channel messages library (outside code): the reply callback and its sender.
package messages

import camera.VideoException

/** Receives a reply: a result or an error. */
interface MessageCallback {
    fun success(result: Any?)

    fun error(error: Throwable)
}

object MessageSender {
    fun sendError(error: VideoException, callback: MessageCallback) {
        callback.error(error)
    }

    fun sendPath(path: String, callback: MessageCallback) {
        callback.success(path)
    }
}
