/*
 * Registers camera "0" with Robolectric's CameraManager and drives both CameraQueryHandler
 * variants. A known Long id replies [null], failures reply with a wrapped error led by the
 * exception's simple class name, and a non-list message throws instead of replying.
 */
package app.camera.messages

import android.hardware.camera2.CameraManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraQueryHandlerTest {
    private val api = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        .also { Shadows.shadowOf(it).addCamera("0", newCameraCharacteristics()) }.let { CameraHostApi(CameraPlugin(CameraAccess(it))) }

    private fun ask(variant: Int, message: Any?): List<*> {
        var out: Any? = null
        CameraQueryHandler(api, variant).onMessage(message, object : channels.MessageReply { override fun reply(reply: Any?) { out = reply } })
        return out as List<*>
    }

    @Test
    fun knownCameraAnswersNull() = (0..1).forEach { assertEquals(listOf(null), ask(it, listOf(0L))) }

    @Test
    fun failuresAreWrappedAndANonListThrows() = (0..1).forEach {
        // No camera 7 exists, so the lookup throws IllegalArgumentException; a String id fails the
        // cast to Long.
        assertEquals("IllegalArgumentException", ask(it, listOf(7L))[0])
        assertEquals("ClassCastException", ask(it, listOf("0"))[0])
        assertThrows(ClassCastException::class.java) { ask(it, "0") }
    }
}
