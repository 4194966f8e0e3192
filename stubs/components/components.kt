// Stand-in for the component container (outside code): a component factory, the container and its qualified keys.
package components

/** A component factory. */
interface ComponentFactory {
    fun create(container: ComponentContainer): Any
}

/** A container: the instance registered under a qualified key. */
interface ComponentContainer {
    fun get(key: Qualified): Any?
}

/** A key: a type under a qualifier annotation. */
data class Qualified(val qualifier: Class<*>, val type: Class<*>)
