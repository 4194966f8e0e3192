// Stand-in for package k (outside code): a one-member supplier.
package k

interface b_2 {
    fun o(): Int
}
