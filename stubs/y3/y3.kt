// Stand-in for package y3 (outside code): a provider.
package y3

interface b_2 {
    fun get(): Any
}
