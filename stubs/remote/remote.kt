// Stand-in for a services library's binder proxy (outside code): the two-way call that reads the reply's exception header.
package remote

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import binder.RemoteBinder

open class ServiceProxy(remote: IBinder, descriptor: String) : RemoteBinder(remote, descriptor) {
    @Throws(RemoteException::class)
    fun transactAndRead(data: Parcel, code: Int): Parcel {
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
