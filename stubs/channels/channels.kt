// Stand-in for a platform-channel library (outside code): a message handler and its reply, a method call, its
// handler and its result.
package channels

/** A message handler: answers [message] through [reply]. */
interface MessageHandler {
    fun onMessage(message: Any?, reply: MessageReply)
}

/** The reply to a message. */
interface MessageReply {
    fun reply(reply: Any?)
}

/** A method call: its arguments by key. */
class MethodCall(private val arguments: Map<String, Any?>) {
    fun argument(key: String): Any? = arguments[key]
}

/** A method-call handler. */
interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}

/** The result of a method call. */
interface MethodResult {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}

object ReplyValues {
    /** A value as a reply carries it: an enum as its index, any other value as it is. */
    @JvmStatic
    fun encode(value: Any?): Any? = (value as? Enum<*>)?.ordinal ?: value
}
