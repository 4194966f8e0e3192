// Stand-in for package X7 (outside code): an archive entry.
package X7

class D_2(private val name: String) {
    /** The entry's file name. */
    fun b(): String = name
}
