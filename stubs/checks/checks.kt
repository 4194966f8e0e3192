// Stand-in for a preconditions helper (outside code).
package checks

object Conditions {
    fun verify(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }
}
