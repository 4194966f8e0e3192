package app.bridge

import android.database.sqlite.SQLiteDatabase
import android.media.MediaCodec
import android.os.*
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.profileinstaller.ProfileInstallReceiver
import api.CallbackKey
import app.camera.messages.ReplyHandle
import audio.AudioInput
import core.*
import crypto.CryptoData
import errors.RemoteFailure
import events.EventOutput
import formats.TrackFormat
import holders.HolderState
import layout.*
import location.*
import maps.OverlayOptions
import net.zetetic.database.sqlcipher.SQLiteConnection
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import remote.ServiceProxy
import sessions.SessionHandle
import settings.*
import streams.StreamState
import tasks.TaskCompleter
import urls.UriRange
import video.EventQueue

@Implements(MediaCodec::class)
class CodecShadow : ShadowMediaCodec() {
    @Implementation protected override fun native_queueInputBuffer(i: Int, o: Int, s: Int, t: Long, f: Int) { calls.add(listOf(i, o, s, t, f)) }
    @Implementation protected fun native_queueSecureInputBuffer(i: Int, o: Int, c: MediaCodec.CryptoInfo, t: Long, f: Int) { calls.add(listOf(i, o, c, t, f)) }
    @Implementation protected fun setParameters(k: Array<String>, v: Array<Any>) { calls.add(listOf(k.toList(), v.toList())) }
    companion object { val calls = ArrayList<Any>() }
}

@RunWith(RobolectricTestRunner::class)
class ProxyHandlerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private fun binder(body: (Int, Parcel, Parcel?, Int) -> Unit) = object : Binder() {
        override fun onTransact(c: Int, d: Parcel, r: Parcel?, f: Int): Boolean { d.enforceInterface("t"); body(c, d, r, f); return true }
    }

    @Test fun shortBufferReusedWhenLargeEnough() {
        val p = ProxyHandler(18)
        val a = p.getOrCreateShortBuffer(480, "k")
        assertSame(a, p.getOrCreateShortBuffer(100, "k"))
        assertEquals(100, a.limit())
        val c = p.getOrCreateShortBuffer(600, "k")
        assertNotSame(a, c)
        assertSame(c, p.getOrCreateShortBuffer(600, "k"))
        assertEquals(600, c.capacity())
    }

    @Test fun overlayOptions() {
        val p = ProxyHandler(1)
        val o = p.target as OverlayOptions
        p.setZIndex(2f); p.setTransparency(0f); p.setTransparency(1f); p.setFadeIn(false); p.setVisible(false)
        for (a in floatArrayOf(-0.1f, 1.1f)) assertThrows(IllegalArgumentException::class.java) { p.setTransparency(a) }
        assertEquals(listOf(2f, 1f, false, false), listOf(o.zIndex, o.transparency, o.fadeIn, o.visible))
    }

    @Test fun childBoundsWithInsetsAndMargins() {
        val parent = object : ViewGroup(ctx) { override fun onLayout(c: Boolean, l: Int, t: Int, r: Int, b: Int) {} }
        val child = View(ctx)
        child.layoutParams = ItemLayoutParams(10, 200).apply { topMargin = 4; bottomMargin = 4; decorInsets.set(0, 8, 0, 8) }
        parent.setPadding(0, 10, 0, 16); parent.addView(child)
        parent.layout(0, 0, 100, 800); child.layout(0, 100, 10, 300)
        val p = ProxyHandler(LayoutHost(parent), 5)
        assertSame(child, p.getChildAt(0))
        assertEquals(listOf(10, 784, 88, 312), listOf(p.getParentStart(), p.getParentEnd(), p.getChildStart(child), p.getChildEnd(child)))
    }

    @Test fun singleSegmentIndex() {
        val u = UriRange()
        val p = ProxyHandler(u, 7)
        assertSame(u, p.getSegmentUrl(5))
        assertEquals(listOf(0L, 0L, 0L, 0L, 1000L, 1L, 1L, Long.MIN_VALUE + 1), listOf(p.getFirstSegmentNum(), p.getFirstAvailableSegmentNum(1, 2),
            p.getSegmentNum(9, 1000), p.getTimeUs(3), p.getDurationUs(3, 1000), p.getSegmentCount(1000), p.getAvailableSegmentCount(1, 2), p.getNextSegmentAvailableTimeUs(1, 2)))
        assertTrue(p.isExplicit())
    }

    @Test fun locationSettingsRequestGoesOneWay() {
        var seen: List<Any?>? = null
        val client = LocationServiceClient(LocationService(binder { c, d, _, f -> seen = listOf(c, f, d.readInt(), d.readStrongBinder(), d.readString()) }, "t"))
        val done = TaskCompleter()
        ProxyHandler(SettingsRequest(), 0).execute(client, done)
        assertEquals(listOf(63, IBinder.FLAG_ONEWAY, 1), seen!!.take(3))
        assertSame(done, (seen!![3] as ResultBinder).completer)
        assertNull(seen!![4])
        assertThrows(IllegalArgumentException::class.java) { ProxyHandler(null, 0).execute(client, done) }
    }

    @Config(shadows = [CodecShadow::class])
    @Test fun codecBufferQueueAtOffsetZero() {
        val c = MediaCodec.createByCodecName("c")
        val p = ProxyHandler(c, 9)
        val info = MediaCodec.CryptoInfo().apply { set(1, intArrayOf(0), intArrayOf(10), ByteArray(16), ByteArray(16), 1) }
        p.queueInputBuffer(1, 10, 77L, 4)
        p.queueSecureInputBuffer(2, CryptoData(info), 88L, 0)
        p.setParameters(Bundle().apply { putInt("drop", 1) })
        assertEquals(listOf(listOf<Any>(1, 0, 10, 77L, 4), listOf(2, 0, info, 88L, 0), listOf(listOf("drop"), listOf(1))), CodecShadow.calls)
    }

    @Test fun videoEventsAndStreamSink() {
        val q = EventQueue()
        val p = ProxyHandler(q, 4)
        p.sendBufferingUpdate(5000); p.sendInitialized(640, 480, 9L, 0); p.sendInitialized(640, 480, 9L, 90)
        assertEquals(listOf(mapOf("event" to "bufferingUpdate", "values" to listOf(listOf(0, 5000L))),
            mapOf("event" to "initialized", "width" to 640, "height" to 480, "duration" to 9L),
            mapOf("event" to "initialized", "width" to 640, "height" to 480, "duration" to 9L, "rotationCorrection" to 90)), q.events)
        val s = StreamState()
        val sink = object : EventOutput {}
        ProxyHandler(s, 4).onListen("a", sink)
        assertSame(sink, s.eventSink)
        ProxyHandler(s, 4).onCancel("a")
        assertNull(s.eventSink)
    }

    @Test fun outcomesByKind() {
        val got = ArrayList<Any?>()
        val h = object : ReplyHandle {
            override fun success(value: Any?) { got.addAll(listOf("ok", value)) }
            override fun error(error: Throwable?) { got.addAll(listOf("err", error)) }
        }
        val v = ResultValue(); val boom = RuntimeException()
        ProxyHandler(h, 2).run { onSuccess(v); onFailure(boom) }
        ProxyHandler(h, 3).run { onSuccess(v); onFailure(CancelledOperation()); onFailure(null); onFailure(boom) }
        assertEquals(listOf("ok", null, "err", boom, "ok", v, "ok", null, "err", null, "err", boom), got)
        val t = TaskCompleter()
        ProxyHandler(ProxyHandler(t, 0), 7).onSuccess(null)
        assertTrue(t.task.finished)
        val a = AudioInput()
        ProxyHandler(a, 0).run { onSuccess(null); onFailure(boom) }
        assertEquals(listOf("Released audio source successfully: 0x%x", "An error occurred while attempting to release audio source: 0x%x")
            .map { it.format(a.hashCode()) }, ShadowLog.getLogsForTag("Recorder").map { it.msg })
    }

    @Test fun settingsResultRemovesListenerOnlyWithKey() {
        val key = CallbackKey()
        val api = ListenerApi().apply { listeners[key] = "l" }
        val none = ListenerRegistration(HolderState(null), api)
        ProxyHandler(CallbackBridge(none), 0).onResult(null)
        assertFalse(none.active); assertTrue(key in api.listeners)
        val held = ListenerRegistration(HolderState(key), api)
        ProxyHandler(CallbackBridge(held), 0).onResult(SettingsResult())
        assertFalse(held.active); assertTrue(api.listeners.isEmpty())
    }

    @Test fun profileInstallResults() {
        val r = ProfileInstallReceiver()
        val p = ProxyHandler(r, 0)
        val io = java.io.IOException()
        for (c in listOf(1, 6, 7, 8, 9)) p.onResultReceived(c, if (c == 7) io else null)
        p.onCompressedProfile()
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals(listOf("RESULT_INSTALL_SUCCESS", "RESULT_BASELINE_PROFILE_NOT_FOUND", "RESULT_IO_EXCEPTION", "RESULT_PARSE_EXCEPTION", "",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED"), logs.map { it.msg })
        assertEquals(listOf(3, 6, 6, 6, 3, 3), logs.map { it.type })
        assertSame(io, logs[2].throwable)
        assertEquals(9, r.code)
    }

    @Test fun cipherMigrateHookThrowsTargetOnNonZero() {
        val db = SQLiteDatabase.create(null)
        val fail = IllegalStateException()
        ProxyHandler(fail, 0).n(SQLiteConnection(db))
        val one = object : SQLiteConnection(db) { override fun l(sql: String, bindArgs: Array<Any?>?) = super.l("SELECT 1", bindArgs) }
        assertSame(fail, assertThrows(IllegalStateException::class.java) { ProxyHandler(fail, 0).n(one) })
    }

    @Test fun readBinderResultAndRemoteFailure() {
        val codes = ArrayList<Int>()
        fun proxy(flag: Int?) = ServiceProxy(binder { c, _, r, _ -> codes += c; if (flag == null) throw RemoteException("down"); r!!.writeNoException(); r.writeInt(flag) }, "t")
        assertNotNull(ProxyHandler(proxy(1), 0).readBinderResult())
        assertNull(ProxyHandler(proxy(0), 0).readBinderResult())
        val e = assertThrows(RemoteFailure::class.java) { ProxyHandler(proxy(null), 0).readBinderResult() }
        assertEquals(listOf(6, "down", listOf(3, 3, 3)), listOf(e.code, e.cause!!.message, codes))
    }

    @Test fun sessionDetachedThenSignalled() {
        val s = ActiveSession()
        var attached: Boolean? = null
        s.signal.invokeOnCompletion { attached = s.attached }
        ProxyHandler(s, 0).y()
        assertEquals(false, attached)
    }

    @Test fun companionHelpers() {
        assertEquals(listOf(2, 3, 4), listOf(ProxyHandler.countChunks(5, 2), ProxyHandler.countChunks(6, 2), ProxyHandler.countChunks(3, 0)))
        assertSame(SessionHandle.NONE, ProxyHandler(1).getNoneResult(TrackFormat()))
        assertThrows(NullPointerException::class.java) { ProxyHandler.createPlaceholder(sources.SourceConfig()) }
    }
}
