// Stand-in for package c2 (outside code): the connected service client behind ServiceClient.
package c2

/** Holds the service proxy [s], the remote state returned by [x] and the settings object returned by [B]. */
class i_2(@JvmField val s: Any?, private val state: Any?, private val settings: W.z_2) {
    fun x(): Any? = state

    fun B(): W.z_2 = settings
}
