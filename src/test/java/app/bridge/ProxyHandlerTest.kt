/*
 * Robolectric tests for ProxyHandler, whose methods act on whichever target it wraps, with an
 * integer kind choosing among outcome behaviours. A Bundle target answers typed notification-key
 * lookups. Other targets cover buffers, overlays, layout, binder calls, codec queueing, events,
 * listeners, logging and outcomes, and one test swaps in CodecShadow.
 */
package app.bridge

import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.media.MediaCodec
import android.os.*
import android.view.*
import app.camera.messages.ReplyHandle
import core.*
import layout.*
import location.*
import net.zetetic.database.sqlcipher.SQLiteConnection
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import tasks.TaskCompleter

/**
 * Shadow of MediaCodec whose two native queue methods and setParameters append their arguments, in
 * declared order, to the shared calls list instead of reaching a real codec.
 */
@Implements(MediaCodec::class)
class CodecShadow : ShadowMediaCodec() {
    @Implementation protected override fun native_queueInputBuffer(i: Int, o: Int, s: Int, t: Long, f: Int) { calls.add(listOf(i, o, s, t, f)) }
    @Implementation protected fun native_queueSecureInputBuffer(i: Int, o: Int, c: MediaCodec.CryptoInfo, t: Long, f: Int) { calls.add(listOf(i, o, c, t, f)) }
    @Implementation protected fun setParameters(k: Array<String>, v: Array<Any>) { calls.add(k.toList() + v) }
    companion object { val calls = ArrayList<Any>() }
}

@RunWith(RobolectricTestRunner::class)
class ProxyHandlerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private fun h(target: Any?, kind: Int = 0) = ProxyHandler(target, kind)
    private fun b(vararg kv: Pair<String, String>) = Bundle().apply { kv.forEach { putString(it.first, it.second) } }
    private fun ph(vararg kv: Pair<String, String>) = ProxyHandler(b(*kv))
    /**
     * In-process Binder that rejects any interface token but "t", passes code, data, reply and
     * flags to body, and always reports the call handled.
     */
    private fun binder(body: (Int, Parcel, Parcel?, Int) -> Unit) = object : Binder() {
        override fun onTransact(c: Int, d: Parcel, r: Parcel?, f: Int): Boolean { d.enforceInterface("t"); body(c, d, r, f); return true }
    }

    /**
     * The short "gcm.n." key wins over its "gcm.notification." twin, the long key serves when the
     * short one is absent, and a key under neither gives null.
     */
    @Test fun rawParamShortKeyWinsLongKeyFallsBack() {
        val src = b("gcm.n.t" to "s", "gcm.notification.t" to "l", "gcm.notification.u" to "b")
        val p = ProxyHandler(src)
        // This key is added after construction, yet u still resolves to "b": lookups see the
        // bundle as it was when the handler was built.
        src.putString("gcm.n.u", "late")
        assertEquals(listOf("s", "b", null), "tux".map { p.getRawParam("gcm.n.$it") })
    }

    /**
     * Typed getters give null, or false for booleans, instead of throwing. "TRUE" and "1" are true
     * but "yes" is false, "4x" is no int, and the unterminated "[1" is no array.
     */
    @Test fun typedParamsNullWhenMalformed() {
        val p = ph("gcm.n.a" to "TRUE", "gcm.n.b" to "yes", "gcm.n.c" to "1", "gcm.n.i" to "42", "gcm.n.j" to "4x", "gcm.n.k" to "[1,2]", "gcm.n.l" to "[1")
        assertEquals(listOf(true, false, true, false), "abcx".map { p.getBooleanParam("gcm.n.$it") })
        assertEquals(listOf(42, null, null), "ijx".map { p.getIntParam("gcm.n.$it") })
        assertEquals(listOf(2, null), "kl".map { p.getJsonArrayParam("gcm.n.$it")?.length() })
        assertEquals(listOf(123L, null, null), listOf("123", "x", "").map { ph("gcm.n.event_time" to it).getEventTime() })
    }

    /**
     * Light settings need a JSON array of a colour name and two numbers. A two-element array,
     * "black", unknown names and non-JSON text give null, as does a one-element vibrate array.
     */
    @Test fun lightSettingsAndVibratePattern() {
        assertArrayEquals(intArrayOf(Color.RED, 100, 200), ph("gcm.n.light_settings" to "[\"red\",100,200]").getLightSettings())
        for (v in listOf("[\"red\",1]", "[\"black\",1,2]", "[\"nope\",1,2]", "x")) assertNull(ph("gcm.n.light_settings" to v).getLightSettings())
        assertArrayEquals(longArrayOf(0, 500, 200), ph("gcm.n.vibrate_timings" to "[0,500,200]").getVibratePattern())
        assertNull(ph("gcm.n.vibrate_timings" to "[5]").getVibratePattern())
    }

    /**
     * Lookup order: a non-empty literal under the key, then the "android" resource named by
     * <key>_loc_key, formatted with the JSON array under <key>_loc_args; anything unresolved gives
     * null.
     */
    @Test fun localizedStringLiteralThenResource() {
        fun loc(vararg kv: Pair<String, String>) = ph(*kv).getLocalizedString(ctx.resources, "android", "gcm.n.t")
        val fmt = "gcm.n.t_loc_key" to "ringtone_default_with_actual"
        assertEquals("lit", loc("gcm.n.t" to "lit", "gcm.n.t_loc_key" to "ok"))
        assertEquals("OK", loc("gcm.n.t" to "", "gcm.n.t_loc_key" to "ok"))
        assertEquals("Default (3)", loc(fmt, "gcm.n.t_loc_args" to "[3,\"x\"]"))
        assertNull(loc(fmt, "gcm.n.t_loc_args" to "[]") ?: loc("gcm.n.t_loc_key" to "no_such") ?: loc())
    }

    /**
     * filterBundle drops the notification key. Only the string "1" sets the notification flag,
     * under either prefix, and stripping removes only the short prefix.
     */
    @Test fun filterBundleAndNotificationKeys() {
        assertEquals(setOf("from", "google.c.a.e"), ph("from" to "a", "google.c.a.e" to "1", "gcm.n.t" to "c").filterBundle().keySet())
        assertEquals(listOf(true, true, false, false), listOf(b("gcm.n.e" to "1"), b("gcm.notification.e" to "1"), b("gcm.n.e" to "true"), b())
            .map { ProxyHandler.hasNotificationFlag(it) })
        assertEquals(listOf("t", "gcm.notification.t"), listOf("gcm.n.t", "gcm.notification.t").map { ProxyHandler.stripNotificationPrefix(it) })
    }

    /**
     * A cached buffer is reused up to its capacity, with its limit set to the request. A request
     * for 480, then 100, reuses it at limit 100, while 600 makes a new one that is then cached in
     * turn.
     */
    @Test fun shortBufferReusedWhenLargeEnough() {
        val p = ProxyHandler(18)
        val a = p.getOrCreateShortBuffer(480, "k")
        assertSame(a, p.getOrCreateShortBuffer(100, "k"))
        assertEquals(100, a.limit())
        val c = p.getOrCreateShortBuffer(600, "k")
        assertNotSame(a, c)
        assertSame(c, p.getOrCreateShortBuffer(600, "k"))
    }

    @Test fun overlayOptions() {
        val p = ProxyHandler(1)
        val o = p.target as maps.OverlayOptions
        p.setZIndex(2f); p.setTransparency(0f); p.setTransparency(1f); p.setFadeIn(false); p.setVisible(false)
        for (a in floatArrayOf(-0.1f, 1.1f)) assertThrows(IllegalArgumentException::class.java) { p.setTransparency(a) }
        assertEquals(listOf(2f, 1f, false, false), listOf(o.zIndex, o.transparency, o.fadeIn, o.visible))
    }

    /**
     * Vertical bounds: parent start is the top padding 10 and end is 800 - 16 = 784. The child
     * spans from 100 - 8 inset - 4 margin = 88 to 300 + 8 + 4 = 312.
     */
    @Test fun childBoundsWithInsetsAndMargins() {
        val g = object : ViewGroup(ctx) { override fun onLayout(c: Boolean, l: Int, t: Int, r: Int, b: Int) {} }
        val v = View(ctx)
        v.layoutParams = ItemLayoutParams(10, 200).apply { topMargin = 4; bottomMargin = 4; decorInsets.set(0, 8, 0, 8) }
        g.setPadding(0, 10, 0, 16); g.addView(v); g.layout(0, 0, 100, 800); v.layout(0, 100, 10, 300)
        val p = h(LayoutHost(g))
        assertEquals(listOf(v, 10, 784, 88, 312), listOf(p.getChildAt(0), p.getParentStart(), p.getParentEnd(), p.getChildStart(v), p.getChildEnd(v)))
    }

    /**
     * A single-URI index: every segment number maps to the same range, its one segment is numbered
     * 0 and lasts the period duration passed in, and it reports itself explicit.
     */
    @Test fun singleSegmentIndex() {
        val u = urls.UriRange()
        val p = h(u)
        assertEquals(listOf(u, 1000L, 1L, 1L, 0L, 0L, Long.MIN_VALUE + 1, true), listOf(p.getSegmentUrl(5), p.getDurationUs(3, 1000), p.getSegmentCount(9),
            p.getAvailableSegmentCount(1, 2), p.getFirstSegmentNum(), p.getSegmentNum(9, 1000), p.getNextSegmentAvailableTimeUs(1, 2), p.isExplicit()))
    }

    @Test fun locationSettingsRequestGoesOneWay() {
        var seen: List<Any?> = listOf()
        val client = LocationServiceClient(LocationService(binder { c, d, _, f -> seen = listOf(c, f, d.readInt(), d.readStrongBinder(), d.readString()) }, "t"))
        val done = TaskCompleter()
        h(settings.SettingsRequest()).execute(client, done)
        // Expects one one-way transaction, code 63, carrying an int 1, a ResultBinder holding the
        // completer, and a null string; a null target is refused.
        assertEquals(listOf(63, IBinder.FLAG_ONEWAY, 1, null, done), seen.take(3) + seen[4] + (seen[3] as ResultBinder).completer)
        assertThrows(IllegalArgumentException::class.java) { h(null).execute(client, done) }
    }

    /**
     * queueInputBuffer passes index, size, time and flags with offset 0. The secure variant
     * unwraps CryptoData to its CryptoInfo, and setParameters spreads the bundle into key and
     * value arrays.
     */
    @Config(shadows = [CodecShadow::class])
    @Test fun codecBufferQueueAtOffsetZero() {
        val p = h(MediaCodec.createByCodecName("c"))
        val info = MediaCodec.CryptoInfo().apply { set(1, intArrayOf(0), intArrayOf(10), ByteArray(16), ByteArray(16), 1) }
        p.queueInputBuffer(1, 10, 77L, 4)
        p.queueSecureInputBuffer(2, crypto.CryptoData(info), 88L, 0)
        p.setParameters(b("drop" to "1"))
        assertEquals(listOf(listOf<Any>(1, 0, 10, 77L, 4), listOf(2, 0, info, 88L, 0), listOf("drop", "1")), CodecShadow.calls)
    }

    /**
     * A buffering update becomes one [0, position] range. An initialization map carries width,
     * height and duration, plus rotationCorrection for 90 but not for 0. Listen and cancel set and
     * clear the sink.
     */
    @Test fun videoEventsAndStreamSink() {
        val q = video.EventQueue()
        h(q).run { sendBufferingUpdate(5000); sendInitialized(640, 480, 9L, 0); sendInitialized(640, 480, 9L, 90) }
        val init = mapOf("event" to "initialized", "width" to 640, "height" to 480, "duration" to 9L)
        assertEquals(listOf(mapOf("event" to "bufferingUpdate", "values" to listOf(listOf(0, 5000L))), init, init + ("rotationCorrection" to 90)), q.events)
        val s = streams.StreamState()
        val sink = object : events.EventOutput {}
        h(s).onListen("a", sink)
        assertSame(sink, s.eventSink)
        h(s).onCancel("a")
        assertNull(s.eventSink)
    }

    /**
     * Kind 2 replies success with null whatever the value and passes failures through. Kind 3
     * passes the value, turns a CancelledOperation into success with null, and forwards a null
     * error.
     */
    @Test fun outcomesByKind() {
        val got = ArrayList<Any?>()
        val r = object : ReplyHandle {
            override fun success(value: Any?) { got.addAll(listOf("ok", value)) }
            override fun error(error: Throwable?) { got.addAll(listOf("err", error)) }
        }
        val v = ResultValue(); val boom = RuntimeException()
        h(r, 2).run { onSuccess(v); onFailure(boom) }
        h(r, 3).run { onSuccess(v); onFailure(CancelledOperation()); onFailure(null) }
        assertEquals(listOf("ok", null, "err", boom, "ok", v, "ok", null, "err", null), got)
        val t = TaskCompleter()
        h(h(t), 7).onSuccess(null)
        assertTrue(t.task.finished)
        // An AudioInput target logs both outcomes under "Recorder", each message ending in its
        // hash as ": 0x<hex>".
        val a = audio.AudioInput()
        h(a).run { onSuccess(null); onFailure(boom) }
        val x = ": 0x%x".format(a.hashCode())
        assertEquals(listOf("Released audio source successfully$x", "An error occurred while attempting to release audio source$x"), ShadowLog.getLogsForTag("Recorder").map { it.msg })
    }

    /**
     * Either way the registration is deactivated, but the listener leaves the shared api only when
     * the holder has a key, so the first, keyless pass leaves it in place for the second.
     */
    @Test fun settingsResultRemovesListenerOnlyWithKey() {
        val key = api.CallbackKey()
        val api = ListenerApi().apply { listeners[key] = "l" }
        for (k in listOf(null, key)) {
            val reg = ListenerRegistration(holders.HolderState(k), api)
            h(CallbackBridge(reg)).onResult(null)
            assertEquals(listOf(false, k == null), listOf(reg.active, key in api.listeners))
        }
    }

    /**
     * Codes log under "ProfileInstaller": 1 and 9 at debug (3), 9 with an empty message, and 7 at
     * error (6) with its IOException. The receiver keeps the last code, 9.
     */
    @Test fun profileInstallResults() {
        val r = androidx.profileinstaller.ProfileInstallReceiver()
        val io = java.io.IOException()
        for (c in listOf(1, 7, 9)) h(r).onResultReceived(c, if (c == 7) io else null)
        h(r).onCompressedProfile()
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals(listOf("RESULT_INSTALL_SUCCESS", "RESULT_IO_EXCEPTION", "", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"), logs.map { it.msg })
        assertEquals(listOf(3, 6, 3, 3, io, 9), logs.map { it.type } + logs[1].throwable + r.code)
    }

    /**
     * postKey throws its own target when the query run through executeForLong returns non-zero.
     * Forcing SELECT 1 takes that path, while the stock connection throws nothing.
     */
    @Test fun cipherMigrateHookThrowsTargetOnNonZero() {
        val db = SQLiteDatabase.create(null)
        val fail = IllegalStateException()
        h(fail).postKey(SQLiteConnection(db))
        val one = object : SQLiteConnection(db) { override fun executeForLong(sql: String, bindArgs: Array<Any?>?) = super.executeForLong("SELECT 1", bindArgs) }
        assertSame(fail, assertThrows(IllegalStateException::class.java) { h(fail).postKey(one) })
    }

    /**
     * readBinderResult sends transaction 3 each time and reads the reply int: 1 gives a result and
     * 0 gives null. A RemoteException surfaces as RemoteFailure with code 6 and that exception as
     * its cause.
     */
    @Test fun readBinderResultAndRemoteFailure() {
        val codes = ArrayList<Int>()
        fun read(flag: Int?) = h(remote.ServiceProxy(binder { c, _, r, _ ->
            codes += c; if (flag == null) throw RemoteException("down"); r!!.writeNoException(); r.writeInt(flag) }, "t")).readBinderResult()
        assertNotNull(read(1))
        assertNull(read(0))
        val e = assertThrows(errors.RemoteFailure::class.java) { read(null) }
        assertEquals(listOf(6, "down", listOf(3, 3, 3)), listOf(e.code, e.cause!!.message, codes))
    }

    @Test fun sessionDetachedThenSignalledAndHelpers() {
        val s = ActiveSession()
        var attached: Boolean? = null
        // onDetach clears attached before completing signal, so completion handlers already see
        // false.
        s.signal.invokeOnCompletion { attached = s.attached }
        h(s).onDetach()
        assertEquals(false, attached)
        assertEquals(listOf(2, 3, 4), listOf(5 to 2, 6 to 2, 3 to 0).map { ProxyHandler.countChunks(it.first, it.second) })
        assertSame(sessions.SessionHandle.NONE, ProxyHandler(1).getNoneResult(formats.TrackFormat()))
        assertThrows(NullPointerException::class.java) { ProxyHandler.createPlaceholder(sources.SourceConfig()) }
    }
}
