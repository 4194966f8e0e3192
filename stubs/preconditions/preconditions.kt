// Stand-in for a preconditions helper (outside code): the state check.
package preconditions

object Checks {
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
