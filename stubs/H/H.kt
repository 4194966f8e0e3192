// Stand-in for package H (outside code): a camera capture result and its states.
package H

import android.hardware.camera2.CaptureResult

interface s_2 {
    fun a(): K0_2
    fun d(): Long
    fun j(): p_2
    fun l(): r_2
    fun r(): q_2
    fun p(): CaptureResult?
}

class K0_2 {
    companion object {
        /** The empty instance. */
        val b = K0_2()
    }
}

enum class p_2 { UNKNOWN }

enum class q_2 { UNKNOWN }

enum class r_2 { UNKNOWN }
