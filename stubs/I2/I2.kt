// Stand-in for package I2 (outside code): wraps an error into a reply list (the project's CameraErrorsPigeon.wrapError).
package I2

import app.camera.errors.CameraErrorsPigeon

object x_2 {
    @JvmStatic
    fun B(exception: Throwable): ArrayList<Any?> = CameraErrorsPigeon.wrapError(exception)
}
