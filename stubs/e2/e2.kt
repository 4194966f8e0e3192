// Stand-in for package e2 (outside code): the chosen fallback.
package e2

class e_2(val type: Int, val durationMs: Long)
