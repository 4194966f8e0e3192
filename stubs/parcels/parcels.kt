// Stand-in for a services library's parcel reader (outside code): reads a flagged, possibly null parcelable.
package parcels

import android.os.Parcel
import android.os.Parcelable

object ParcelFlags {
    fun readTyped(parcel: Parcel, creator: Parcelable.Creator<*>): Any? =
        if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)
}
