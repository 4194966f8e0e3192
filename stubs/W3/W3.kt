// Stand-in for package W3 (outside code): a two-way binder proxy for one interface descriptor.
package W3

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import remote.ServiceProxy

open class a_2(remote: IBinder, descriptor: String) : ServiceProxy(remote, descriptor) {
    /** A new data parcel carrying the interface token. */
    fun c(): Parcel = obtainData()

    /** Transacts [data] (then recycled) under [code] and returns the reply, after its exception header. */
    @Throws(RemoteException::class)
    fun b(data: Parcel, code: Int): Parcel = transactAndRead(data, code)
}
