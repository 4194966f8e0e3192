// Stand-in for a maps library (outside code): tile-overlay options and a parcelable remote state.
package maps

import android.os.Parcel
import android.os.Parcelable

class OverlayOptions {
    var zIndex = 0f
    var transparency = 0f
    var fadeIn = true
    var visible = true
}

class RemoteState : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RemoteState> {
            override fun createFromParcel(source: Parcel) = RemoteState()
            override fun newArray(size: Int) = arrayOfNulls<RemoteState>(size)
        }
    }
}
