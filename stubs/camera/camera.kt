// Stand-in for a camera library (outside code): surface requests, images, processors, releasables and the capture error.
package camera

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

/** A request for a surface of [size]; keeps its config listener and the surface handed over. */
class FrameOutput(val size: Size) {
    var listener: tasks.ConfigTask? = null
    var surface: Surface? = null

    fun configure(executor: Executor, listener: tasks.ConfigTask) {
        this.listener = listener
    }

    fun provide(surface: Surface, executor: Executor, callback: processing.ProviderCallback) {
        this.surface = surface
    }
}

interface ImageProxy {
    fun close()
}

class Processor

interface Releasable {
    fun release()
}

class Request

interface Response {
    fun accept(output: FrameOutput)
}

/** The capture error. */
class VideoException(message: String?) : Exception(message)
