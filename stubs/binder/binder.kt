// Stand-in for a services library's binder proxy (outside code): parcels carrying an interface token, one-way transact.
package binder

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException

/** Proxy for [remote]; remote.ServiceProxy adds the two-way call. */
open class RemoteBinder(protected val remote: IBinder, private val descriptor: String) {
    fun obtainData(): Parcel {
        val data = Parcel.obtain()
        data.writeInterfaceToken(descriptor)
        return data
    }

    @Throws(RemoteException::class)
    fun transactOneWay(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
