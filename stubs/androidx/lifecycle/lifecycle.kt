// Stand-in for the lifecycle library's observable holder D_2 (outside code): current value and observers.
package androidx.lifecycle

import impl.Subscription

class D_2(private val current: Any? = null) {
    val observers: MutableCollection<Subscription> = ArrayList()

    /** Detaches [observer]. */
    fun j(observer: Subscription) {
        observers.remove(observer)
    }

    /** The current value, or null when none has been set. */
    fun d(): Any? = current
}
