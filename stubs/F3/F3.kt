// Stand-in for package F3 (outside code): a time mapper.
package F3

interface a_2 {
    fun a(time: Long): Long
}
