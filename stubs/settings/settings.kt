// Stand-in for a location-settings API (outside code): the request and its result.
package settings

import android.os.Parcel
import android.os.Parcelable

class SettingsRequest : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}

class SettingsResult
