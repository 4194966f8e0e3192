// Stand-in for a location-services library (outside code): the client, its service proxy, parcel writing, the result binder and the listener API.
package location

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import api.CallbackKey
import binder.RemoteBinder
import com.google.android.gms.common.internal.BaseGmsClient
import core.ListenerRegistration
import tasks.TaskCompleter

class LocationServiceClient(service: LocationService) : BaseGmsClient(service)

class LocationService(remote: IBinder, descriptor: String) : RemoteBinder(remote, descriptor)

object ParcelHelper {
    fun writeTyped(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}

/** Receives a one-way call's answer for [completer]; [kind] 0 is a settings result. */
class ResultBinder(val kind: Int, val completer: TaskCompleter) : Binder()

class CallbackBridge(val registration: ListenerRegistration)

class ListenerApi {
    val listeners = HashMap<CallbackKey, Any?>()
    fun removeListener(key: CallbackKey, methodKey: Int): Any? = listeners.remove(key)
}
