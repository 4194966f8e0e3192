// Stand-in for a services library's core types (outside code): a session, a cancellation, a listener registration, a result value.
package core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

class ActiveSession {
    var attached = true
        private set
    val signal = CompletableDeferred<Any?>()
    fun detach() {
        attached = false
    }
}

class CancelledOperation : CancellationException()

/** The instance is its own lock. */
class ListenerRegistration(val holder: Any?, val dispatcher: Any?) {
    var active = true
}

class ResultValue
