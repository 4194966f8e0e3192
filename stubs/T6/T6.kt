// Stand-in for the method-channel types in package T6 (outside code): a call, its result, and the handlers.
package T6

/** A message handler: answers [message] through [reply]. */
interface b_2 {
    fun f(message: Any?, reply: R2.r_2)
}

/** A method call: its arguments by key. */
class n_2(private val arguments: Map<String, Any?>) {
    fun a(key: String): Any? = arguments[key]
}

/** A method-call handler. */
interface o_2 {
    fun onMethodCall(call: n_2, result: p_2)
}

/** The result of a method call. */
interface p_2
