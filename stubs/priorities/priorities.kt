// Stand-in for a transport library's priorities (outside code).
package priorities

enum class Priority { HIGHEST }
