// Stand-in for package v1 (outside code): a pair of callbacks.
package v1

interface t_2 {
    fun c()
    fun d()
}
