// Stand-in for a services library (outside code): the binder proxy with the two-way call that reads the reply's
// exception header, and the connected client with its settings and their two proxies.
package remote

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import binder.RemoteBinder

open class ServiceProxy(remote: IBinder, descriptor: String) : RemoteBinder(remote, descriptor) {
    /** Transacts [data] (then recycled) under [code] and returns the reply, after its exception header. */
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

/** The proxy that [RemoteClient] holds. */
class ClientProxy(remote: IBinder, descriptor: String) : ServiceProxy(remote, descriptor)

/** The proxy that [ClientSettings] holds. */
class SettingsProxy(remote: IBinder, descriptor: String) : ServiceProxy(remote, descriptor)

/** The connected client: its [proxy], the remote state returned by [state] and the settings returned by [settings]. */
class RemoteClient(@JvmField val proxy: Any?, private val state: Any?, private val settings: ClientSettings) {
    fun state(): Any? = state

    fun settings(): ClientSettings = settings
}

/** The client's settings, holding their own [proxy]. */
class ClientSettings(@JvmField val proxy: Any?)
