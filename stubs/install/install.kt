// Stand-in for a profile-installer library (outside code): install result and diagnostic callbacks.
package install

import java.io.Serializable

interface InstallCallback {
    fun onResultReceived(resultCode: Int, resultData: Serializable?)
    fun onCompressedProfile()
}
