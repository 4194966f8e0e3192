// Stand-in for a logging helper library (outside code): debug and error logging through android.util.Log.
package logging

import android.util.Log

object DebugLog {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}

object Logger {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.e(tag, message)
    }
}
