// Stand-in for a GL helper (outside code): guards run before a texture is used.
package gl

import java.util.concurrent.atomic.AtomicBoolean

object Guards {
    fun setFlag(flag: AtomicBoolean, value: Boolean) {
        flag.set(value)
    }

    /** Throws unless [thread] is unset or is the current thread. */
    fun requireNotHeld(thread: Thread?) {
        check(thread == null || thread === Thread.currentThread()) { "Not on the GL thread" }
    }
}
