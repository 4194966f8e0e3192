// Stand-in for a camera processing library (outside code): the session, its texture holder, output surfaces and callbacks.
package processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import camera.FrameOutput
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** [camera] is the executor its outputs run on; frames arrive on [handler]'s thread. */
class CameraSession(val camera: Executor, val textureHolder: TextureHolder, val handler: Handler) :
    SurfaceTexture.OnFrameAvailableListener {
    val listeners: MutableCollection<SessionListener> = ArrayList()
    val surfaces: MutableMap<OutputSurface, Surface> = HashMap()
    var pendingFrames = 0

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {}
}

/** The GL texture [textureId], owned by [thread] (or none). */
class TextureHolder(val textureId: Int, val thread: Thread? = null) {
    val released = AtomicBoolean()
    val outputs = ArrayList<Surface>()

    /** Registers an output surface. */
    fun setSurface(surface: Surface) {
        outputs.add(surface)
    }
}

/** Creates a surface on its own texture for the output. */
class OutputSurface(private val textureId: Int) {
    fun createSurface(executor: Executor, callback: callbacks.SurfaceCallback): Surface =
        Surface(SurfaceTexture(textureId))
}

/** Runs when the provided [surface] is released. */
class ProviderCallback(val session: CameraSession, val output: FrameOutput, val texture: SurfaceTexture, val surface: Surface)

interface SessionListener
