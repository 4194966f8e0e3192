// Stand-in for package u4 (outside code): a component container, its qualified keys and a component factory.
package u4

/** A component factory. */
interface c_2 {
    fun h(container: q_2): Any
}

/** A container: the instance registered under a qualified key. */
interface q_2 {
    fun c(key: o_2): Any?
}

/** A key: a type under a qualifier annotation. */
data class o_2(val qualifier: Class<*>, val type: Class<*>)
