/*
 * Holders that link the host API to CameraManager. CameraAccess turns a Long camera id into its
 * decimal string, so 0L reads camera "0", and returns one characteristic.
 */
package app.camera.messages

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

/** The camera host API, answering through its [plugin]. */
class CameraHostApi(val plugin: CameraPlugin)

class CameraPlugin(val cameraManager: CameraAccess)

/** Reads camera characteristics by numeric camera id. */
class CameraAccess(private val manager: CameraManager) {
    /** The value of [key] for camera [cameraId]; throws for an unknown camera. */
    fun <T> getCharacteristic(cameraId: Long, key: CameraCharacteristics.Key<T>): T? =
        manager.getCameraCharacteristics(cameraId.toString()).get(key)
}
