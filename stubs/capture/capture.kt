// Stand-in for a camera library's image capture (outside code): sessions, their callbacks, owner, manager and delivery task.
package capture

import java.util.concurrent.Executor
import java.util.concurrent.Future

/** [callback] is the on-disk target, or null. */
class CaptureCallbacks(val executor: Executor, val callback: CaptureTarget?)

/** The target file ([value]) and the reply callback. */
class CaptureTarget(val value: Any?, val callback: Any?)

/** Holds the unfinished sessions. */
class CaptureManager(val sessions: MutableCollection<CaptureSession>)

class CaptureOwner(val session: CaptureSession)

class CaptureSession(val callbacks: CaptureCallbacks, val result: CaptureResult, val finished: Boolean = false) {
    var completed = false

    fun complete() {
        completed = true
    }
}

class CaptureResult(val future: Future<*>)

/** Delivers [value] to the app's capture callback: kind 0 an image, kind 1 a postview bitmap. */
class CaptureTask(val callbacks: CaptureCallbacks, val value: Any, val kind: Int) : Runnable {
    override fun run() {}
}
