/*
 * Drives DispatchRunnable, which applies one action, chosen by an integer code, to a target with
 * one argument. Tests group codes by area and check the effects on test doubles. run executes
 * synchronously on the test thread, so each effect can be asserted on the next line.
 */
package app.tasks

import android.app.job.JobParameters
import android.graphics.Bitmap
import android.os.*
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.video.DefaultPlatformStubs
import async.Pending
import camera.*
import capture.*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import concurrency.AsyncDispatcher
import control.Controller
import dispatch.*
import events.EventListener
import futures.*
import impl.*
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.io.*
import java.util.concurrent.*
import jobs.*
import messages.MessageCallback
import model.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import priorities.Priority
import processing.*
import publishers.Publisher
import transport.*
import work.*

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    // A pending CompletableFuture that also satisfies ObservableFuture; it stays incomplete until
    // the test completes or cancels it.
    class F : CompletableFuture<Any?>(), ObservableFuture

    private val got = ArrayList<Any?>()

    private fun run(t: Any?, c: Int, a: Any?) = DispatchRunnable(t, c, a).run()

    // Code 27 adds a session listener. Code 28 maps an output surface to h.outputs[1], and
    // repeating it keeps a single entry. Code 99 counts one pending frame, releases the holder,
    // gives the frame output a kind-8 listener and routes frame-available callbacks to the main
    // looper.
    @Test
    fun cameraSurfaces() {
        val h = TextureHolder(3, Thread.currentThread())
        val s = CameraSession(Executor { it.run() }, h, Handler(Looper.getMainLooper()))
        val l = object : SessionListener {}
        run(s, 27, l)
        assertEquals(listOf(l), s.listeners.toList())
        val o = OutputSurface(4)
        run(s, 28, o)
        run(s, 28, o)
        assertEquals(mapOf(o to h.outputs[1]), s.surfaces)
        val out = FrameOutput(Size(64, 48))
        run(s, 99, out)
        assertEquals(1, s.pendingFrames)
        assertTrue(h.released.get())
        assertEquals(8, out.listener!!.kind)
        val st = shadowOf(out.surface).surfaceTexture
        assertSame(Looper.getMainLooper(), ReflectionHelpers.getField<Handler>(st, "mOnFrameAvailableHandler").looper)
    }

    // Code 23 cancels the future only while the engine's request is Pending; code 24 queues the
    // token on the recorder paired with 3.
    @Test
    fun cancelWhilePendingAndEnqueue() {
        val f = F()
        run(Engine(WorkRequest("done")), 23, f)
        assertFalse(f.isCancelled)
        run(Engine(WorkRequest(Pending())), 23, f)
        assertTrue(f.isCancelled)
        val r = ExceptionRecorder()
        val t = Token()
        run(Controller(r), 24, t)
        assertEquals(listOf(t to 3), r.queue)
    }

    // usedCount is static, so it is set first. A completed future decrements it. A failed one
    // throws IllegalArgumentException stating the closed state and use count, with the
    // ExecutionException as cause, and leaves the count at 1.
    @Test
    fun surfaceTermination() {
        ManagedSurface.usedCount.set(2)
        run(ManagedSurface(CompletableFuture.completedFuture(null)), 17, "st")
        assertEquals(1, ManagedSurface.usedCount.get())
        val bad = ManagedSurface(CompletableFuture.failedFuture<Any?>(IOException()), true, 2)
        val e = assertThrows(IllegalArgumentException::class.java) { run(bad, 17, "st") }
        assertTrue(e.message!!.contains("[closed: true, use_count: 2]"))
        assertTrue(e.cause is ExecutionException)
        assertEquals(1, ManagedSurface.usedCount.get())
    }

    // A finished session ignores codes 9 to 12 apart from closing the image, while an active one
    // hands images (kind 0) and bitmaps (kind 1) to the executor. While the capture result is
    // pending, codes 9, 10 and 12 throw; otherwise 12 reports the error and 10 reports the file
    // path. Code 13 removes a session from the manager.
    @Test
    fun imageCaptureCallbacks() {
        val file = File("/x/a.jpg")
        val cb = object : MessageCallback {
            override fun success(result: Any?) { got.add(result) }
            override fun error(error: Throwable) { got.add(error) }
        }
        val ran = ArrayList<Runnable>()
        val calls = CaptureCallbacks({ ran.add(it); it.run() }, CaptureTarget(file, cb))
        val done = CaptureResult(CompletableFuture.completedFuture(1))
        fun owner(fin: Boolean = false, r: CaptureResult = done) = CaptureOwner(CaptureSession(calls, r, fin))
        val img = object : ImageProxy { override fun close() { got.add("closed") } }
        val bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val err = VideoException("boom")
        run(owner(true), 9, img)
        run(owner(true), 11, bmp)
        run(owner(true), 10, null)
        run(owner(true), 12, null)
        assertEquals(listOf("closed"), got)
        assertTrue(ran.isEmpty())
        val o = owner()
        run(o, 9, img)
        run(owner(), 11, bmp)
        assertTrue(o.session.completed)
        assertEquals(listOf(img to 0, bmp to 1), ran.map { (it as CaptureTask).value to it.kind })
        for (c in listOf(9, 10, 12)) assertEquals(
            "onImageCaptured() must be called before onFinalResult()",
            assertThrows(IllegalStateException::class.java) { run(owner(r = CaptureResult(F())), c, img) }.message
        )
        run(owner(), 12, err)
        run(owner(), 10, DefaultPlatformStubs())
        assertEquals(listOf("closed", err, file.absolutePath), got)
        assertThrows(NullPointerException::class.java) { run(calls, 15, null) }
        assertThrows(IllegalStateException::class.java) { run(CaptureCallbacks(calls.executor, null), 14, err) }
        var off: Throwable? = null
        // Robolectric runs tests on its main thread, so code 11 is tried from a new thread to
        // reach its IllegalStateException.
        Thread { off = runCatching { run(owner(), 11, bmp) }.exceptionOrNull() }.apply { start(); join() }
        assertTrue(off is IllegalStateException)
        val m = CaptureManager(mutableListOf(o.session, owner().session))
        run(m, 13, o.session)
        assertFalse(o.session in m.sessions)
    }

    // Code 18 detaches the subscription from the data. Code 19 completes the future with the
    // current payload value, or fails it with IllegalStateException when there is none. Code 20
    // delivers a payload only while the subscription is active.
    @Test
    fun observables() {
        val sub = Subscription { got.add(it) }
        val d = MutableLiveData(Payload(7))
        d.observers.add(sub)
        run(Reply(d), 18, sub)
        assertTrue(d.observers.isEmpty())
        val f = F()
        run(Reply(d), 19, Completer(f))
        assertEquals(7, f.get())
        val g = F()
        run(Reply(MutableLiveData()), 19, Completer(g))
        assertTrue(assertThrows(ExecutionException::class.java) { g.get() }.cause is IllegalStateException)
        run(sub, 20, Payload(1))
        sub.active.set(false)
        run(sub, 20, Payload(2))
        assertEquals(listOf<Any?>(1), got)
    }

    // Code 16 reports a value, or the ExecutionException wrapping a failure. A pending future on
    // an interrupted thread reports InterruptedException, and a cancelled one throws
    // CancellationException out of run. Code 25 completes the completer's own future with null but
    // cancels any other.
    @Test
    fun futures() {
        val l = object : FutureListener {
            override fun onSuccess(value: Any?) { got.add(value) }
            override fun onFailure(error: Throwable?) { got.add(error!!.javaClass) }
        }
        fun of(f: Future<*>) = run(FutureResult(FutureHolder(f)), 16, l)
        of(CompletableFuture.completedFuture(5))
        of(CompletableFuture.failedFuture<Any?>(IOException()))
        Thread.currentThread().interrupt()
        of(F())
        assertEquals(listOf(5, ExecutionException::class.java, InterruptedException::class.java), got)
        assertThrows(CancellationException::class.java) { of(F().apply { cancel(true) }) }
        val f = F()
        run(Completer(f), 25, f)
        assertNull(f.get())
        val g = F()
        run(Completer(F()), 25, g)
        assertTrue(g.isCancelled)
    }

    // Code 0 stores flag k as false. Code 1 only logs that settings are missing until a provider
    // is set, then records an on-demand report whose keys carry the counters as strings. Code 2
    // trims the user id, marks it and submits one persistence task; an unchanged id stays
    // unmarked, as the single completed task shows.
    @Test
    fun crashReporting() {
        val w = Executors.newFixedThreadPool(1) as ThreadPoolExecutor
        val md = UserMetadata(AsyncDispatcher(w))
        val h = CrashHandler(md)
        val t = CrashTask(h)
        run(h, 0, "k")
        assertEquals(mapOf("k" to false), h.flags)
        t.counters.recorded.set(2)
        t.counters.dropped.set(1)
        val err = FlutterError("x")
        run(t, 1, err)
        assertTrue(h.reports.isEmpty())
        assertEquals("settingsProvider not set", ShadowLog.getLogsForTag("FirebaseCrashlytics").single().msg)
        h.settingsProvider = SettingsProvider()
        run(t, 1, err)
        val r = h.reports.single()
        assertEquals(listOf(err, true, Thread.currentThread()), listOf(r.error, r.onDemand, r.thread))
        val k = "com.crashlytics.on-demand."
        assertEquals(mapOf(k + "recorded-exceptions" to "2", k + "dropped-exceptions" to "1"), r.keys)
        run(t, 2, " u1 ")
        assertEquals("u1" to true, md.userId.reference to md.userId.isMarked)
        md.userId.set("u1", false)
        run(t, 2, "u1  ")
        assertFalse(md.userId.isMarked)
        w.shutdown()
        w.awaitTermination(5, TimeUnit.SECONDS)
        assertEquals(1, w.completedTaskCount)
    }

    // Code 3 finishes a scheduler job without rescheduling. Code 21 schedules a spec at HIGHEST
    // priority, paired with 1, and counts the latch down even when there is no spec.
    @Test
    fun jobs() {
        val svc = JobInfoSchedulerService()
        run(svc, 3, JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null))
        assertTrue(shadowOf(svc).getIsJobFinished())
        assertFalse(shadowOf(svc).getIsRescheduleNeeded())
        val latch = CountDownLatch(2)
        run(JobTask(JobRegistrar(JobSpec("j"))), 21, latch)
        assertEquals(listOf(("j" to Priority.HIGHEST) to 1), TransportHub.getInstance().scheduler.scheduled)
        run(JobTask(JobRegistrar(null)), 21, latch)
        assertEquals(0, latch.count)
    }

    // Code 4 passes items to the listener, and codes 7 and 5 hand their own target to the
    // callback. Code 6 releases the target and then a non-null argument, and code 8 gives the
    // frame output to the response, in that order.
    @Test
    fun callbacks() {
        val items = arrayListOf(1, 2)
        run(ItemDispatcher(object : ItemListener { override fun onItems(items: ArrayList<*>) { got.add(items) } }), 4, items)
        val rc = object : ResultCallback { override fun onResult(value: Any?) { got.add(value) } }
        val req = Request()
        val p = Processor()
        run(req, 7, rc)
        run(p, 5, rc)
        fun rel(n: Int) = object : Releasable { override fun release() { got.add(n) } }
        run(rel(1), 6, rel(2))
        run(rel(3), 6, null)
        val out = FrameOutput(Size(1, 1))
        run(object : Response { override fun accept(output: FrameOutput) { got.add(output) } }, 8, out)
        assertEquals(listOf(items, req, p, 1, 2, 3, out), got)
    }

    // Code 22 dispatches to each registered entry, duplicates included, with flag false and the
    // registry lock held; code 26 gives every listener "p" from the publisher.
    @Test
    fun events() {
        lateinit var reg: ListenerRegistry
        val l = object : RegistryListener {
            override fun dispatch(event: Event, flag: Boolean) { got.addAll(listOf(event, flag, Thread.holdsLock(reg.getLock))) }
        }
        reg = ListenerRegistry(listOf(l, l))
        val e = Event()
        run(reg, 22, e)
        val el = object : EventListener { override fun onEvent(event: Any?) { got.add(event) } }
        run(listOf(el, el), 26, Publisher("p"))
        assertEquals(listOf(e, false, true, e, false, true, "p", "p"), got)
    }
}
