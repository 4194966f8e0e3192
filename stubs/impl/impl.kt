// Stand-in for a camera library's internals (outside code): future callbacks, deferrable surfaces, payloads and observer subscriptions.
package impl

import android.util.Log
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer

/** The same thing as the project's outcome callback. */
typealias FutureListener = app.bridge2.OutcomeCallback

class FutureResult(val holder: FutureHolder)

/** Gives the finished [future]'s value; throws as Future.get does. */
class FutureHolder(private val future: Future<*>) {
    val getValue: Any?
        get() = future.get()
}

/** A surface whose end is [terminationFuture]; the counters are shared by all surfaces. */
class ManagedSurface(val terminationFuture: Future<*>, val closed: Boolean = false, val useCount: Int = 0) {
    val lock = Any()

    fun logCounts(used: Int, message: String, total: Int) {
        Log.d("DeferrableSurface", "$message[total_surfaces=$total, used_surfaces=$used]($this)")
    }

    companion object {
        val usedCount = AtomicInteger()
        val totalCount = AtomicInteger()
    }
}

class Payload(val getValue: Any?)

interface ResultCallback {
    fun onResult(value: Any?)
}

/** An observer's subscription; [observer] gets values while [active]. */
class Subscription(val observer: Consumer<Any?>) {
    val active = AtomicBoolean(true)
}
