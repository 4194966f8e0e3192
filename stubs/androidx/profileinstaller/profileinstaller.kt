// Stand-in for androidx.profileinstaller (outside code): the receiver that takes the install result code.
package androidx.profileinstaller

/**
 * Not a BroadcastReceiver here, unlike the AndroidX class; setResultCode only stores the code.
 */
class ProfileInstallReceiver {
    var code = 0
    fun setResultCode(code: Int) {
        this.code = code
    }
}
