// Stand-in for package x1 (outside code): a clock.
package x1

interface g_2 {
    fun m(): Long
}
