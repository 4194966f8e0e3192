// Stand-in for package y (outside code): the camcorder-profile source.
package y

import android.media.CamcorderProfile

interface e_2 {
    fun hasProfile(cameraId: Int, quality: Int): Boolean
    fun getProfile(cameraId: Int, quality: Int): CamcorderProfile?
}
