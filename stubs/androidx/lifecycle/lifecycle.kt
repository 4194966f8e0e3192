// Stand-in for the lifecycle library's observable holder MutableLiveData (outside code): current value and observers.
package androidx.lifecycle

import impl.Subscription

/**
 * Here the value is fixed at construction, unlike the library's generic MutableLiveData, which
 * changes it through setValue and postValue.
 */
class MutableLiveData(val value: Any? = null) {
    val observers: MutableCollection<Subscription> = ArrayList()

    /** Detaches [observer]. */
    fun removeObserver(observer: Subscription) {
        observers.remove(observer)
    }
}
