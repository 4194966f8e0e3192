// Stand-in for package p7 (outside code): turns a state value into a reply-encodable one.
package p7

object u_2 {
    /** An enum is sent as its index; any other value as it is. */
    @JvmStatic
    fun b(value: Any?): Any? = (value as? Enum<*>)?.ordinal ?: value
}
