/*
 * Sends one message per op through RemoteCallDispatcher to a ServiceClient over a fake binder and
 * the map ab=1, ac=2, b=3. Success replies with a one-element list; failure replies with a wrapped
 * error led by the exception's simple class name.
 */
package app.bridge2

import android.os.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import remote.*

@RunWith(RobolectricTestRunner::class)
class RemoteCallDispatcherTest {
    // The stub answers each transaction code from answers with an int. An unmapped code throws
    // RemoteException("down"), so an empty map fails every remote call.
    private fun call(op: Int, arg: String? = null, answers: Map<Int, Int> = mapOf(17 to 1, 15 to 0, 9 to 1, 12 to 0)): List<*> {
        val svc = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("s")
                reply!!.writeNoException()
                reply.writeInt(answers[code] ?: throw RemoteException("down"))
                return true
            }
        }
        var out: Any? = null
        val remote = RemoteClient(ClientProxy(svc, "s"), Thread.State.RUNNABLE, ClientSettings(SettingsProxy(svc, "s")))
        RemoteCallDispatcher(ServiceClient(remote, mapOf("ab" to 1, "ac" to 2, "b" to 3)), op)
            .onMessage(arrayListOf(arg), object : channels.MessageReply { override fun reply(reply: Any?) { out = reply } })
        return out as List<*>
    }

    @Test
    fun opcodesAnswerTheirQuery() = assertEquals(
        listOf(true, 1, mapOf("ab" to 1, "ac" to 2), mapOf("ab" to 1, "ac" to 2, "b" to 3), 3, 1, false, true, false),
        listOf(call(0), call(1, "ab"), call(2, "a"), call(3), call(4, "b"), call(5), call(6), call(7), call(8)).map { it.single() })

    @Test
    fun failuresAnswerTheWrappedError() {
        for (op in listOf(0, 6, 7, 8)) assertEquals(listOf("RemoteFailure", "errors.RemoteFailure: android.os.RemoteException: down"), call(op, answers = mapOf()).take(2))
        // resolve on the missing key zz surfaces getValue's NoSuchElementException.
        assertEquals("NoSuchElementException", call(4, "zz")[0])
    }
}
