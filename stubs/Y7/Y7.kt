// Stand-in for package Y7 (outside code): a holder of a static value.
package Y7

object d_2 {
    val c: Any? = null
}
