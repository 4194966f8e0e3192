// Stand-in for package R2 (outside code): the message reply.
package R2

interface r_2 {
    fun j(reply: Any?)
}
