package app.bridge2

import remote.RemoteClient

/** The client of the remote service: [remote] is the connected service, [entries] the values it answers queries from. */
class ServiceClient(@JvmField val remote: RemoteClient, private val entries: Map<String, Any?>) {
    /** The value under [key], or null. */
    fun lookup(key: String): Any? = entries[key]

    /** The entries whose key starts with [key]. */
    fun find(key: String): Any? = entries.filterKeys { it.startsWith(key) }

    /** A copy of all entries. */
    fun snapshot(): Any? = entries.toMap()

    /** The value under [key]; throws NoSuchElementException when there is none. */
    fun resolve(key: String): Any? = entries.getValue(key)
}
