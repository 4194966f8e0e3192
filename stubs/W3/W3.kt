// Stand-in for package W3 (outside code): a two-way binder proxy for one interface descriptor.
package W3

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException

open class a_2(private val remote: IBinder, private val descriptor: String) {
    /** A new data parcel carrying the interface token. */
    fun c(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    /** Transacts [data] (then recycled) under [code] and returns the reply, after its exception header. */
    @Throws(RemoteException::class)
    fun b(data: Parcel, code: Int): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
        }
        return reply
    }
}
