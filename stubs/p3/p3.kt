// Stand-in for package p3 (outside code): the fallback options available for a load error.
package p3

class e_2(private val available: Set<Int>) {
    /** Whether a fallback of [type] (1 or 2) is available. */
    fun a(type: Int): Boolean = type in available
}
