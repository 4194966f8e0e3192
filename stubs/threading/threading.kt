// Stand-in for a threading helper (outside code): the main-thread check.
package threading

import android.os.Looper

object ThreadUtils {
    fun assertMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
    }
}
