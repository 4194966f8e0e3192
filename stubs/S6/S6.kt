// Stand-in for package S6 (outside code): the reply to a method call.
package S6

interface g_2 : T6.p_2 {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
