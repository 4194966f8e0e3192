// Stand-in for a task library (outside code): a task's completer and a completion-listener marker.
package tasks

class TaskCompleter {
    val task = CompleterTask()
}

/** The task a TaskCompleter completes. */
class CompleterTask {
    var finished = false
        private set
    fun finish() {
        finished = true
    }
}

interface CompletionListener
