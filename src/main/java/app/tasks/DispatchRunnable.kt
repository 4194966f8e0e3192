/*
 * Runs one of many unrelated small operations, chosen by an integer code, on a target object with
 * one argument. Each branch casts both values to the types that code expects. Several capture
 * branches (9, 10, 12) check the session's finished flag and the result future, then queue
 * follow-up work on the callbacks' executor. For 10 and 12 that follow-up is another
 * DispatchRunnable with code 15 or 14, so one delivery runs as two chained runnables. The capture
 * branches assert they are on the main thread, and 9, 10 and 12 require the result future to be
 * done before they run.
 */
package app.tasks

import camera.FrameOutput
import camera.ImageProxy
import camera.Processor
import camera.Releasable
import camera.Request
import camera.Response
import camera.VideoException
import impl.FutureListener
import impl.FutureResult
import impl.ManagedSurface
import impl.Payload
import impl.ResultCallback
import impl.Subscription
import futures.Completer
import futures.ObservableFuture
import capture.CaptureCallbacks
import capture.CaptureManager
import capture.CaptureOwner
import capture.CaptureSession
import capture.CaptureTask
import app.video.DefaultPlatformStubs
import messages.MessageCallback
import messages.MessageSender
import threading.ThreadUtils
import preconditions.Checks
import logging.Logger
import androidx.lifecycle.MutableLiveData
import concurrency.AsyncDispatcher
import tasks.ConfigTask
import tasks.UserMetadataTask
import text.StringSanitizer
import dispatch.ItemDispatcher
import callbacks.SurfaceCallback
import work.Engine
import work.ListenerRegistry
import work.Token
import control.Controller
import events.EventListener
import publishers.Publisher
import processing.CameraSession
import processing.OutputSurface
import processing.ProviderCallback
import processing.SessionListener
import model.Event
import model.ExceptionRecorder
import model.Reply
import gl.Guards
import async.CancellableFuture
import async.Pending
import jobs.JobTask
import priorities.Priority
import transport.JobSpec
import transport.TransportHub
import io.flutter.plugins.firebase.crashlytics.FlutterError
import android.app.job.JobParameters
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import java.io.File
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * Runs one of several small tasks, selected by [code], on [target] with [argument].
 */
class DispatchRunnable(
    val target: Any?,
    val code: Int,
    val argument: Any?
) : Runnable {

    override fun run() {
        // Each branch casts target and argument without checking, so a code paired with the wrong
        // object types fails with ClassCastException when the runnable executes, not when it is
        // built.
        when (code) {
            27 -> {
                val session = target as CameraSession
                val listener = argument as SessionListener
                session.listeners.add(listener)
            }

            28 -> {
                val session = target as CameraSession
                val camera = session.camera
                val output = argument as OutputSurface
                // The new surface goes to the texture holder and is stored in session.surfaces
                // under its output; running this again for the same output replaces the map entry.
                val surface = output.createSurface(
                    camera,
                    SurfaceCallback(session, 2, output)
                )
                session.textureHolder.setSurface(surface)
                session.surfaces[output] = surface
            }

            23 -> {
                val engine = target as Engine
                val future = argument as CancellableFuture
                // The future is cancelled, with interruption allowed, only while the engine's
                // request state is Pending; in any other state it is left running.
                if (engine.request.state is Pending) {
                    future.cancel(true)
                }
            }

            24 -> {
                val controller = target as Controller
                // The token is queued on the recorder together with the constant 3.
                val token = argument as Token
                (controller.recorder as ExceptionRecorder).enqueue(token, 3)
            }

            17 -> {
                val surface = target as ManagedSurface
                val stackTrace = argument as String?
                try {
                    // get() blocks until the termination future finishes; on success the shared
                    // usedCount is decremented and logged alongside totalCount.
                    surface.terminationFuture.get()
                    surface.logCounts(
                        ManagedSurface.usedCount.decrementAndGet(),
                        "Surface terminated",
                        ManagedSurface.totalCount.get()
                    )
                } catch (e: Exception) {
                    // Any failure from the future, including ExecutionException or interruption,
                    // is logged with the stack trace string the caller captured and then rethrown
                    // wrapped in IllegalArgumentException.
                    Logger.log(
                        "DeferrableSurface",
                        "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace
                    )
                    // closed and useCount are read under the surface lock so the message shows one
                    // consistent snapshot; the throw releases the lock as it leaves.
                    synchronized(surface.lock) {
                        val message = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface,
                            surface.closed,
                            surface.useCount
                        )
                        throw IllegalArgumentException(message, e)
                    }
                }
            }

            11 -> {
                val session = (target as CaptureOwner).session
                // These capture branches must run on the main thread, and the check comes before
                // finished is read.
                ThreadUtils.assertMainThread()
                // A bitmap that arrives after the session is finished is dropped without notice;
                // this branch does not complete the session, so a final result can still follow.
                if (!session.finished) {
                    val callbacks = session.callbacks
                    val bitmap = argument as Bitmap
                    callbacks.executor.execute(CaptureTask(callbacks, bitmap, 1))
                }
            }

            12 -> {
                val session = (target as CaptureOwner).session
                ThreadUtils.assertMainThread()
                if (!session.finished) {
                    // The message spells out the required order: the image-captured result must
                    // already be done before the final result is handled here.
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        session.result.future.isDone
                    )
                    // The session is completed before the error is handed on, so the callbacks see
                    // it only after completion.
                    session.complete()
                    val error = argument as VideoException
                    ThreadUtils.assertMainThread()
                    val callbacks = session.callbacks
                    // The error is delivered on the callbacks' executor instead of inline, through
                    // a new runnable with code 14.
                    callbacks.executor.execute(DispatchRunnable(callbacks, 14, error))
                }
            }

            9 -> {
                val session = (target as CaptureOwner).session
                ThreadUtils.assertMainThread()
                val image = argument as ImageProxy
                // A finished session closes the image so it is not left open; otherwise ownership
                // of the image passes to the CaptureTask.
                if (session.finished) {
                    image.close()
                } else {
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        session.result.future.isDone
                    )
                    session.complete()
                    val callbacks = session.callbacks
                    callbacks.executor.execute(CaptureTask(callbacks, image, 0))
                }
            }

            10 -> {
                val session = (target as CaptureOwner).session
                ThreadUtils.assertMainThread()
                if (!session.finished) {
                    Checks.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        session.result.future.isDone
                    )
                    session.complete()
                    val callbacks = session.callbacks
                    val file = argument as DefaultPlatformStubs
                    // Code 15 later turns this into a path message for the registered callback.
                    callbacks.executor.execute(DispatchRunnable(callbacks, 15, file))
                }
            }

            13 -> {
                val manager = target as CaptureManager
                val session = argument as CaptureSession
                manager.sessions.remove(session)
            }

            14 -> {
                val callback = target as CaptureCallbacks
                val error = argument as VideoException
                val wrapper = callback.callback
                // With no callback wrapper the error is not sent; an IllegalStateException is
                // thrown instead.
                if (wrapper == null) {
                    throw IllegalStateException("One and only one callback is allowed.")
                }
                MessageSender.sendError(error, wrapper.callback as MessageCallback)
            }

            15 -> {
                val callback = target as CaptureCallbacks
                val file = argument as DefaultPlatformStubs?
                val wrapper = callback.callback
                // Both checks throw NullPointerException on null, but the file is only
                // null-checked: the path that is sent comes from wrapper.value, not from the
                // argument.
                Objects.requireNonNull(wrapper)
                Objects.requireNonNull(file)
                MessageSender.sendPath(
                    (wrapper!!.value as File).absolutePath,
                    wrapper.callback as MessageCallback
                )
            }

            18 -> {
                val stream = (target as Reply).value as MutableLiveData
                val subscription = argument as Subscription
                // Unsubscribes the observer so later value changes no longer reach it.
                stream.removeObserver(subscription)
            }

            16 -> {
                val future = target as FutureResult
                val callback = argument as FutureListener
                try {
                    // getValue can throw ExecutionException or InterruptedException, and both are
                    // routed to onFailure; any other exception escapes run.
                    callback.onSuccess(future.holder.getValue)
                } catch (e: ExecutionException) {
                    callback.onFailure(e)
                } catch (e: InterruptedException) {
                    callback.onFailure(e)
                }
            }

            25 -> {
                val completer = target as Completer
                val future = argument as ObservableFuture
                // The completer succeeds with null before the future is cancelled, so anything
                // waiting on the completer sees success rather than cancellation.
                completer.complete(null)
                future.cancel(true)
            }

            19 -> {
                val observable = (target as Reply).value as MutableLiveData
                val completer = argument as Completer
                // The current value is read once; null means the observable was never set, and the
                // completer fails instead of waiting.
                val value = observable.value as Payload?
                if (value != null) {
                    completer.complete(value.getValue)
                } else {
                    completer.fail(
                        IllegalStateException("Observable has not yet been initialized with a value.")
                    )
                }
            }

            20 -> {
                val subscription = target as Subscription
                // Once active is false, a payload queued before unsubscribing is dropped instead
                // of delivered.
                if (subscription.active.get()) {
                    val payload = argument as Payload
                    subscription.observer.accept(payload.getValue)
                }
            }

            1 -> {
                val task = target as CrashTask
                val counters = task.counters
                // The recorded and dropped counts are written as custom keys before handling, so
                // they are set even when no settings provider exists.
                task.handler.putCustomKey(
                    "com.crashlytics.on-demand.recorded-exceptions",
                    Integer.toString((counters.recorded as AtomicInteger).get())
                )
                task.handler.putCustomKey(
                    "com.crashlytics.on-demand.dropped-exceptions",
                    Integer.toString((counters.dropped as AtomicInteger).get())
                )
                val handler = task.handler
                val thread = Thread.currentThread()
                val settings = handler.settingsProvider
                // Without a settings provider the error is only logged, never handled.
                if (settings == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    handler.handleException(settings, thread, argument as FlutterError, true)
                }
            }

            2 -> {
                val task = target as CrashTask
                val uid = argument as String?
                val metadata = task.handler.metadata
                // The id is sanitized before the comparison, so equality is checked against the
                // stored form.
                val sanitized = StringSanitizer.sanitize(1024, uid)
                val userId = metadata.userId as AtomicMarkableReference<String?>
                // Locking on the reference makes the compare and set a single step between
                // threads; the return leaves run entirely, so setting the same id twice submits
                // the metadata task only once.
                synchronized(userId) {
                    // Nothing to persist when the id is unchanged.
                    if (sanitized == userId.reference) {
                        return
                    }
                    userId.set(sanitized, true)
                }
                (metadata.dispatcher as AsyncDispatcher).worker.submit(UserMetadataTask(metadata, 1))
            }

            0 -> {
                val handler = target as CrashHandler
                val valueStr = argument as String
                // The flag named by the string is set to false.
                handler.setFlag(valueStr, false)
            }

            7 -> {
                val request = target as Request
                val callback = argument as ResultCallback
                callback.onResult(request)
            }

            // The false argument tells the job scheduler not to reschedule this job.
            3 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            }

            8 -> {
                val response = target as Response
                val output = argument as FrameOutput
                response.accept(output)
            }

            5 -> {
                val processor = target as Processor
                val callback = argument as ResultCallback
                callback.onResult(processor)
            }

            6 -> {
                val first = target as Releasable
                val second = argument as Releasable?
                first.release()
                if (second != null) {
                    second.release()
                }
            }

            21 -> {
                val jobTask = target as JobTask
                val latch = argument as CountDownLatch
                // Any exception while building or scheduling is swallowed so that countDown always
                // runs and a thread waiting on the latch is not left blocked.
                try {
                    val registrar = jobTask.registrar
                    val jobId = (registrar.builder as JobSpec)
                        .build(Priority.HIGHEST)
                    TransportHub.getInstance().scheduler.schedule(jobId, 1)
                } catch (e: Exception) {
                    // ignore
                }
                latch.countDown()
            }

            26 -> {
                val listeners = target as List<EventListener>
                val publisher = argument as Publisher
                // Every listener receives the publisher's event, and the property is read again
                // for each listener.
                for (listener in listeners) {
                    listener.onEvent(publisher.event)
                }
            }

            22 -> {
                val registry = target as ListenerRegistry
                val event = argument as Event
                // The registry lock is held for the whole loop, so code using the same lock cannot
                // change the listeners mid-dispatch, and a slow listener delays it.
                synchronized(registry.getLock) {
                    for (listener in registry.listeners) {
                        listener.dispatch(event, false)
                    }
                }
            }

            4 -> {
                val dispatcher = target as ItemDispatcher
                val items = argument as ArrayList<*>
                dispatcher.listener.onItems(items)
            }

            else -> {
                // Every code not listed above falls here and is assumed to carry a CameraSession.
                val session = target as CameraSession
                session.pendingFrames++
                val textureHolder = session.textureHolder
                Guards.setFlag(textureHolder.released as AtomicBoolean, true)
                Guards.requireNotHeld(textureHolder.thread as Thread?)
                // A new SurfaceTexture wraps the holder's texture id, and its buffers take the
                // output's size: an output of 1920 by 1080 gives buffers of 1920 by 1080.
                val surfaceTexture = SurfaceTexture(textureHolder.textureId)
                val output = argument as FrameOutput
                val size = output.size
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                val callback = ConfigTask(session, 8, output)
                val sessionctx = session.camera
                // The output is configured with the camera before the surface is provided to it,
                // and each call gets its own callback object.
                output.configure(sessionctx, callback)
                val outCallback = ProviderCallback(session, output, surfaceTexture, surface)
                output.provide(surface, sessionctx, outCallback)
                // Frame-available events go to the session on the thread of the session's handler.
                surfaceTexture.setOnFrameAvailableListener(session, session.handler)
            }
        }
    }
}
