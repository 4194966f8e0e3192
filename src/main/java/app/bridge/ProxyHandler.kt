/*
 * Wraps one target object together with a kind code and implements many unrelated callback and
 * adapter interfaces. Each method casts that target to the type it needs, so an instance only
 * works for the methods that match the object it was built with. The notification-parameter
 * readers take a Bundle through the Bundle constructor; they build on getRawParam and
 * getJsonArrayParam, and they log and return null on bad input. The other methods forward to a
 * media codec, overlay options, a layout host, reply handles, stream state or a profile-install
 * receiver. For onSuccess and onFailure, kind picks the branch to run.
 */
package app.bridge

import android.content.res.Resources
import android.graphics.Color
import android.media.MediaCodec
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.profileinstaller.ProfileInstallReceiver
import api.CallbackKey
import api.ClientCall
import api.ResultListener
import app.bridge2.OutcomeCallback
import app.camera.messages.Replies
import app.camera.messages.ReplyHandle
import audio.AudioInput
import binder.RemoteBinder
import com.google.android.gms.common.internal.BaseGmsClient
import checks.Conditions
import codec.BufferQueue
import core.ActiveSession
import core.CancelledOperation
import core.ListenerRegistration
import core.ResultValue
import crypto.CryptoData
import errors.RemoteFailure
import events.EventOutput
import events.ListenHandler
import formats.TrackFormat
import holders.HolderState
import hooks.DetachHook
import hooks.LifecycleHook
import hooks.SessionHook
import install.InstallCallback
import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.MissingFormatArgumentException
import layout.BoundsCallback
import layout.ItemLayoutParams
import layout.LayoutHost
import location.CallbackBridge
import location.ListenerApi
import location.LocationService
import location.LocationServiceClient
import location.ParcelHelper
import location.ResultBinder
import logging.DebugLog
import maps.OverlayOptions
import maps.RemoteState
import media.MediaHook
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import org.json.JSONArray
import org.json.JSONException
import overlay.OverlaySink
import parcels.ParcelFlags
import pools.ObjectPool
import remote.ServiceProxy
import segments.SegmentIndex
import sessions.SessionHandle
import sessions.SessionSource
import settings.SettingsRequest
import settings.SettingsResult
import sources.SourceConfig
import streams.StreamState
import tasks.CompletionListener
import tasks.TaskCompleter
import tuning.TuningParams
import urls.UriRange

class ProxyHandler : OverlaySink, ListenHandler, InstallCallback, DetachHook, ClientCall, ResultListener, OutcomeCallback, SegmentIndex, SQLiteDatabaseHook, BufferQueue, MediaHook, BoundsCallback, LifecycleHook, SessionHook, CompletionListener {
    /**
     * The object every method casts to its own expected type; calling a method whose cast does not
     * match this object throws ClassCastException.
     */
    val target: Any?
    // Selects which of the combined roles this instance plays.
    val kind: Int

    /**
     * Stores the target and kind exactly as given, with no check that the two agree.
     */
    constructor(target: Any?, kind: Int) : super() {
        this.target = target
        this.kind = kind
    }
    /**
     * Builds a default target for the kind: 18 gives an empty String-to-ShortBuffer LinkedHashMap,
     * which getOrCreateShortBuffer needs; 21 gives a SparseIntArray; 13 a plain Any; 15
     * TuningParams(5, 1.0f, false); any other value a fresh OverlayOptions for the overlay
     * setters.
     */
    constructor(kind: Int) : this(when (kind) {
        18 -> LinkedHashMap<String, ShortBuffer>()
        21 -> SparseIntArray()
        13 -> Any()
        15 -> TuningParams(5, 1.0f, false)
        else -> OverlayOptions()
    }, kind)
    /**
     * Sets kind 8 and keeps a copy of the bundle, so later changes to the caller's bundle do not
     * reach the notification readers; a null bundle throws NullPointerException("data").
     */
    constructor(bundle: Bundle?) {
        this.kind = 8
        if (bundle == null) {
            throw NullPointerException("data")
        }
        this.target = Bundle(bundle)
    }
    companion object {
        fun createPlaceholder(source: SourceConfig): SessionSource {
            ObjectPool(25)
            HashMap<Any, Any>()
            throw NullPointerException()
        }
        // Counts the rows needed to lay out the given number of items, chunkSize per row.
        fun countChunks(chunks: Int, chunkSize: Int): Int {
            var totalChunks: Int = 0
            var bytesInCurrentChunk: Int = 0
            var index: Int = 0
            while (index < chunks) {
                bytesInCurrentChunk += 1
                if (bytesInCurrentChunk == chunkSize) {
                    totalChunks += 1
                    bytesInCurrentChunk = 0
                } else if (bytesInCurrentChunk > chunkSize) {
                    totalChunks += 1
                    bytesInCurrentChunk = 1
                }
                index += 1
            }
            // The leftover count after the loop adds a row only when one more item would pass
            // chunkSize.
            if (bytesInCurrentChunk + 1 > chunkSize) {
                return totalChunks + 1
            }
            return totalChunks
        }
        /**
         * Only the exact string "1" counts; the short "gcm.n.e" key is checked first, then its
         * "gcm.notification.e" form.
         */
        fun hasNotificationFlag(data: Bundle): Boolean {
            if ("1".equals(data.getString("gcm.n.e"))) {
                return true
            }
            return "1".equals(data.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")))
        }
        /**
         * Used to shorten keys in log messages, e.g. "gcm.n.title" becomes "title"; keys without
         * the prefix come back unchanged.
         */
        fun stripNotificationPrefix(key: String): String {
            if (key.startsWith("gcm.n.")) {
                return key.substring("gcm.n.".length)
            }
            return key
        }
    }
    override fun getChildAt(position: Int): View {
        return (this.target as LayoutHost).getChildAt(position)
    }
    override fun getFirstSegmentNum(): Long {
        return 0L
    }
    override fun getParentStart(): Int {
        return (this.target as LayoutHost).getPaddingTop()
    }
    override fun getChildEnd(child: View): Int {
        // The same layout params are read twice, once as margins and once for the decoration
        // insets; both casts must succeed.
        val params: ViewGroup.MarginLayoutParams = child.getLayoutParams() as ItemLayoutParams
        // Example: bottom 200, bottom inset 8 and bottom margin 4 give 212.
        return child.getBottom() + (child.getLayoutParams() as ItemLayoutParams).decorInsets.bottom + params.bottomMargin
    }
    override fun getSegmentCount(periodDurationUs: Long): Long {
        return 1L
    }
    override fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 1L
    }
    /**
     * Needs a TaskCompleter as the completion, a LocationServiceClient as the client and a
     * SettingsRequest as the target.
     */
    override fun execute(client: Any?, completion: Any?) {
        val completer: TaskCompleter = completion as TaskCompleter
        val locationClient: BaseGmsClient = client as LocationServiceClient
        val request: SettingsRequest? = this.target as SettingsRequest?
        Conditions.verify("locationSettingsRequest can't be null", request != null)
        val service: RemoteBinder = locationClient.getService() as LocationService
        val resultBinder: ResultBinder = ResultBinder(0, completer)
        // The parcel is written in this order: the typed request, then the result binder that
        // carries the completer, then a null string, and it is sent one-way with transaction code
        // 63.
        val data: Parcel = service.obtainData()
        ParcelHelper.writeTyped(data, request)
        data.writeStrongBinder(resultBinder)
        data.writeString(null)
        service.transactOneWay(data, 63)
    }
    /**
     * Reuses the buffer cached under key when it holds at least requiredSize shorts; otherwise it
     * allocates a direct buffer of requiredSize*2 bytes in native order, e.g. 960 bytes for 480
     * shorts.
     */
    fun getOrCreateShortBuffer(requiredSize: Int, key: String): ShortBuffer {
        val cache: LinkedHashMap<String, ShortBuffer> = this.target as LinkedHashMap<String, ShortBuffer>
        var buffer: ShortBuffer? = cache.get(key)
        if (buffer == null || buffer.capacity() < requiredSize) {
            val direct: ByteBuffer = ByteBuffer.allocateDirect(requiredSize * 2)
            val ordered: ByteBuffer = direct.order(ByteOrder.nativeOrder())
            buffer = ordered.asShortBuffer()
        }
        val reusable: ShortBuffer = buffer!!
        // clear resets position to 0, and limit then exposes exactly requiredSize shorts even when
        // a larger cached buffer is reused.
        reusable.clear()
        reusable.limit(requiredSize)
        // Putting the buffer back replaces any smaller cached buffer under the same key.
        cache.put(key, reusable)
        return reusable
    }
    /**
     * Ignores the format and always answers SessionHandle.NONE.
     */
    fun getNoneResult(format: TrackFormat): SessionHandle {
        return SessionHandle.NONE
    }
    /**
     * True for "1" or any case form of "true"; a missing key gives null, which parseBoolean treats
     * as false.
     */
    fun getBooleanParam(param: String): Boolean {
        val stringValue: String? = getRawParam(param)
        if (!"1".equals(stringValue)) {
            if (!java.lang.Boolean.parseBoolean(stringValue)) {
                return false
            }
        }
        return true
    }
    /**
     * Returns null both for a missing or empty value and for text that does not parse, such as
     * "12a"; only the parse failure logs a warning.
     */
    fun getIntParam(param: String): Int? {
        val stringValue: String? = getRawParam(param)
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                return Integer.parseInt(stringValue)
            } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of ${stripNotificationPrefix(param)}($stringValue) into an int")
                return null
            }
        }
        return null
    }
    /**
     * Returns null for a missing or empty value, or for malformed JSON after a warning; otherwise
     * the parsed array.
     */
    fun getJsonArrayParam(param: String): JSONArray? {
        var jsonArray: JSONArray? = null
        val stringValue: String? = getRawParam(param)
        if (!TextUtils.isEmpty(stringValue) && null == jsonArray) {
            try {
                jsonArray = JSONArray(stringValue)
            } catch (ex: JSONException) {
                Log.w("NotificationParams", "Malformed JSON for key ${stripNotificationPrefix(param)}: $stringValue, falling back to default")
                jsonArray = null
            }
        }
        return jsonArray
    }
    /**
     * Expects a three-element array of color string, int, int and returns them in that order, e.g.
     * ["#FF0000", 100, 200] gives [red, 100, 200].
     */
    fun getLightSettings(): IntArray? {
        val lightSettings: JSONArray = getJsonArrayParam("gcm.n.light_settings") ?: return null
        val values: IntArray = IntArray(3)
        try {
            if (lightSettings.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            // parseColor throws IllegalArgumentException for unknown color text, which the second
            // catch logs with its message.
            val parsedColor: Int = Color.parseColor(lightSettings.optString(0))
            if (parsedColor == Color.BLACK) {
                throw IllegalArgumentException("Transparent color is invalid")
            }
            values[0] = parsedColor
            // optInt yields 0 for an entry that is not a number instead of throwing.
            values[1] = lightSettings.optInt(1)
            values[2] = lightSettings.optInt(2)
            return values
        } catch (ex: JSONException) {
            Log.w("NotificationParams", "LightSettings is invalid: $lightSettings. Skipping setting LightSettings")
        } catch (ex: IllegalArgumentException) {
            Log.w("NotificationParams", "LightSettings is invalid: $lightSettings. ${ex.message}. Skipping setting LightSettings")
        }
        return null
    }
    /**
     * Reads the "<key>_loc_args" JSON array and turns each entry into a string with optString.
     */
    fun getLocalizedArgs(key: String): Array<String?>? {
        val result: JSONArray = getJsonArrayParam("${key}_loc_args") ?: return null
        val args: Array<String?> = arrayOfNulls(result.length())
        var i: Int = 0
        while (i < args.size) {
            args[i] = result.optString(i)
            i += 1
        }
        return args
    }
    fun getLocalizedKey(key: String): String? {
        return getRawParam("${key}_loc_key")
    }
    fun getEventTime(): Long? {
        var timestamp: Long? = null
        val stringValue: String? = getRawParam("gcm.n.event_time")
        if (!TextUtils.isEmpty(stringValue) && timestamp == null) {
            try {
                timestamp = java.lang.Long.parseLong(stringValue)
            } catch (e: NumberFormatException) {
                Log.w("NotificationParams", "Couldn't parse value of ${stripNotificationPrefix("gcm.n.event_time")}($stringValue) into a long")
                timestamp = null
            }
        }
        return timestamp
    }
    /**
     * A direct value wins. Otherwise the "<key>_loc_key" value is looked up as a string resource
     * in packageName and formatted with the optional "<key>_loc_args".
     */
    fun getLocalizedString(resources: Resources, packageName: String, key: String): String? {
        val result: String? = getRawParam(key)
        if (!TextUtils.isEmpty(result)) {
            return result
        }
        val locKey: String? = getLocalizedKey(key)
        if (TextUtils.isEmpty(locKey)) {
            return null
        }
        val resId: Int = resources.getIdentifier(locKey, "string", packageName)
        // getIdentifier returns 0 when no resource has that name, so null is returned and the
        // caller keeps its default.
        if (resId == 0) {
            Log.w("NotificationParams", "${stripNotificationPrefix("${key}_loc_key")} resource not found: $key Default value will be used.")
            return null
        }
        val args: Array<String?>? = getLocalizedArgs(key)
        if (args == null) {
            return resources.getString(resId)
        }
        try {
            // MissingFormatArgumentException is thrown when the resource has more format
            // specifiers than the args array supplies.
            return resources.getString(resId, *args)
        } catch (e: MissingFormatArgumentException) {
            Log.w("NotificationParams", "Missing format argument for ${stripNotificationPrefix(key)}: ${Arrays.toString(args)} Default value will be used.", e)
            return null
        }
    }
    /**
     * Tries the key as given first. Only when it is absent and starts with "gcm.n." is the
     * "gcm.notification." form used, and only if that form exists. With neither present the
     * original key is read and null comes back.
     */
    fun getRawParam(param: String): String? {
        val data: Bundle = this.target as Bundle
        var key: String = param
        if (!data.containsKey(key) && key.startsWith("gcm.n.")) {
            val resolvedParam: String
            if (key.startsWith("gcm.n.")) {
                resolvedParam = key.replace("gcm.n.", "gcm.notification.")
            } else {
                resolvedParam = key
            }
            if (data.containsKey(resolvedParam)) {
                key = resolvedParam
            }
        }
        return data.getString(key)
    }
    /**
     * Needs at least two timings; each entry is read with optLong, which yields 0 for non-numeric
     * entries.
     */
    fun getVibratePattern(): LongArray? {
        val vibratePattern: JSONArray = getJsonArrayParam("gcm.n.vibrate_timings") ?: return null
        try {
            if (vibratePattern.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            }
            var pattern: LongArray = LongArray(vibratePattern.length())
            var i: Int = 0
            while (i < pattern.size) {
                pattern[i] = vibratePattern.optLong(i)
                i += 1
            }
            return pattern
        } catch (ex: JSONException) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: $vibratePattern. Skipping setting vibrateTimings.")
        } catch (ex: NumberFormatException) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: $vibratePattern. Skipping setting vibrateTimings.")
        }
        return null
    }
    /**
     * Sends transaction 3 with an empty data parcel and reads a typed RemoteState from the reply;
     * the reply is recycled before returning.
     */
    fun readBinderResult(): RemoteState? {
        try {
            val service: ServiceProxy = (this.target as ServiceProxy)
            val data: Parcel = service.obtainData()
            val reply: Parcel = service.transactAndRead(data, 3)
            val result: RemoteState? = ParcelFlags.readTyped(reply, RemoteState.CREATOR) as RemoteState?
            reply.recycle()
            return result
        } catch (e: RemoteException) {
            // A RemoteException is rethrown wrapped in RemoteFailure with code 6.
            throw RemoteFailure(e, 6)
        }
    }
    /**
     * The event carries one buffered range from 0 to bytes; for bytes=4096, values is [[0, 4096]].
     */
    fun sendBufferingUpdate(bytes: Long) {
        val status: HashMap<String, Any> = HashMap()
        status.put("event", "bufferingUpdate")
        val bufferRange: List<Any> = Collections.singletonList(Arrays.asList(0, bytes))
        status.put("values", bufferRange)
        (this.target as video.EventQueue).emit(status)
    }
    /**
     * rotationCorrection is only added when non-zero, so listeners must treat its absence as 0.
     */
    fun sendInitialized(videoWidth: Int, videoHeight: Int, duration: Long, rotationCorrection: Int) {
        val status: HashMap<String, Any> = HashMap()
        status.put("event", "initialized")
        status.put("width", videoWidth)
        status.put("height", videoHeight)
        status.put("duration", duration)
        if (rotationCorrection != 0) {
            status.put("rotationCorrection", rotationCorrection)
        }
        (this.target as video.EventQueue).emit(status)
    }
    /**
     * Keeps only "from" and keys starting with "google.c.a."; e.g. {from, google.c.a.e,
     * gcm.n.title} becomes {from, google.c.a.e}.
     */
    fun filterBundle(): Bundle {
        val filtered: Bundle = Bundle(this.target as Bundle)
        // The loop walks the original bundle's keys while removing from the copy, so the set being
        // iterated is never changed.
        val keys: Set<String> = (target as Bundle).keySet()
        val keyIterator: Iterator<String> = keys.iterator()
        while (keyIterator.hasNext()) {
            val element: String = keyIterator.next()
            if (!element.startsWith("google.c.a.") && element != "from") {
                filtered.remove(element)
            }
        }
        return filtered
    }
    override fun setZIndex(f: Float) {
        (this.target as OverlayOptions).zIndex = f
    }
    /**
     * Kind 2 answers the reply with null and kind 3 answers it with the result. Kind 0 only logs
     * the audio input's hash in hex. Any other kind expects a ProxyHandler target wrapping a
     * TaskCompleter and finishes its task.
     */
    override fun onSuccess(result: Any?) {
        when (this.kind) {
            2 -> {
                Replies.success(null, (this.target as ReplyHandle))
            }
            3 -> {
                Replies.success((result as ResultValue?), (this.target as ReplyHandle))
            }
            0 -> {
                DebugLog.debug("Recorder", String.format("Released audio source successfully: 0x%x", (this.target as AudioInput).hashCode()))
            }
            else -> {
                val completer: TaskCompleter = (this.target as ProxyHandler).target as TaskCompleter
                (completer.task).finish()
            }
        }
    }
    override fun setTransparency(alpha: Float) {
        val options: OverlayOptions = (this.target as OverlayOptions)
        // The range check runs before the field is written, so an out-of-range alpha never reaches
        // the options.
        Conditions.verify("Transparency must be in the range [0..1]", alpha >= 0.0f && alpha <= 1.0f)
        options.transparency = alpha
    }
    /**
     * The input data always starts at offset 0; the codec needs the platform CryptoInfo held
     * inside the CryptoData.
     */
    override fun queueSecureInputBuffer(index: Int, info: CryptoData, timeUs: Long, flags: Int) {
        val cryptoInfo: MediaCodec.CryptoInfo = (info.platformInfo as MediaCodec.CryptoInfo)
        (this.target as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo, timeUs, flags)
    }
    /**
     * Kind 2 forwards the error. Kind 0 only logs. Every other kind, kind 3 included, treats a
     * CancelledOperation as success with null and forwards any other error.
     */
    override fun onFailure(error: Throwable?) {
        when (this.kind) {
            2 -> {
                Replies.error(error, (this.target as ReplyHandle))
            }
            0 -> DebugLog.debug("Recorder", String.format("An error occurred while attempting to release audio source: 0x%x", (this.target as AudioInput).hashCode()))
            else -> {
                val success: Boolean = error is CancelledOperation
                val reply: ReplyHandle = (this.target as ReplyHandle)
                if (success) {
                    Replies.success(null, reply)
                } else {
                    Replies.error(error, reply)
                }
            }
        }
    }
    override fun getTimeUs(segmentNum: Long): Long {
        return 0L
    }
    /**
     * The segment index methods describe a single segment that covers the whole period: number 0,
     * starting at time 0, count 1, lasting periodDurationUs.
     */
    override fun flush() {}
    override fun setParameters(params: Bundle?) {
        (this.target as MediaCodec).setParameters(params)
    }
    override fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long {
        return 0L
    }
    /**
     * As with the secure variant, input always starts at offset 0 of the codec buffer.
     */
    override fun queueInputBuffer(index: Int, size: Int, timeUs: Long, flags: Int) {
        (this.target as MediaCodec).queueInputBuffer(index, 0, size, timeUs, flags)
    }
    /**
     * Clearing active and reading the key happen under the registration lock, so both come from
     * one consistent state. The listener is removed outside the lock, and only when a key was
     * present.
     */
    override fun onResult(result: SettingsResult?) {
        val registration: ListenerRegistration = (this.target as CallbackBridge).registration
        val key: CallbackKey? = synchronized(registration) {
            registration.active = false
            (registration.holder as HolderState).key as CallbackKey?
        }
        if (key != null) {
            (registration.dispatcher as ListenerApi).removeListener(key, 2441)
        }
    }
    /**
     * Codes without a name here, such as 9, log an empty string.
     */
    override fun onResultReceived(resultCode: Int, resultData: Serializable?) {
        val resultName: String
        when (resultCode) {
            1 -> resultName = "RESULT_INSTALL_SUCCESS"
            2 -> resultName = "RESULT_ALREADY_INSTALLED"
            3 -> resultName = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> resultName = "RESULT_NOT_WRITABLE"
            5 -> resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> resultName = "RESULT_IO_EXCEPTION"
            8 -> resultName = "RESULT_PARSE_EXCEPTION"
            10 -> resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> resultName = ""
        }
        // Codes 6, 7 and 8 are logged as errors with resultData as the throwable, so for them
        // resultData must be a Throwable or null.
        when (resultCode) {
            6 -> Log.e("ProfileInstaller", resultName, resultData as Throwable?)
            7 -> Log.e("ProfileInstaller", resultName, resultData as Throwable?)
            8 -> Log.e("ProfileInstaller", resultName, resultData as Throwable?)
            else -> Log.d("ProfileInstaller", resultName)
        }
        // The receiver gets the raw code whichever name or log level was chosen.
        val receiver: ProfileInstallReceiver = (this.target as ProfileInstallReceiver)
        receiver.setResultCode(resultCode)
    }
    override fun awaitPending() {}
    override fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long {
        return periodDurationUs
    }
    override fun postKey(connection: SQLiteConnection) {
        val rowsChanged: Long = connection.executeForLong("PRAGMA cipher_migrate;", null)
        if (rowsChanged != 0L) {
            throw this.target as Exception
        }
    }
    override fun setFadeIn(enabled: Boolean) {
        (this.target as OverlayOptions).fadeIn = enabled
    }
    /**
     * Example: height 1000 with bottom padding 20 gives 980.
     */
    override fun getParentEnd(): Int {
        val host: LayoutHost = (this.target as LayoutHost)
        return host.height - host.getPaddingBottom()
    }
    override fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 0L
    }
    override fun getChildStart(child: View): Int {
        val params: ViewGroup.MarginLayoutParams = child.getLayoutParams() as ItemLayoutParams
        // Example: top 100, top inset 8 and top margin 4 give 88, the start including decoration
        // and margin.
        return child.getTop() - (child.getLayoutParams() as ItemLayoutParams).decorInsets.top - params.topMargin
    }
    override fun checkError() {}
    override fun setVisible(visible: Boolean) {
        (this.target as OverlayOptions).visible = visible
    }
    override fun shutdown() {}
    override fun start() {}
    /**
     * Storing the sink lets the stream state emit events until onCancel clears it.
     */
    override fun onListen(arguments: Any, sink: EventOutput?) {
        (this.target as StreamState).eventSink = sink
    }
    override fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return -9223372036854775807L
    }
    /**
     * Every segment number maps to the same range, the stored target.
     */
    override fun getSegmentUrl(segmentNum: Long): UriRange {
        return this.target as UriRange
    }
    override fun onCancel(arguments: Any) {
        (this.target as StreamState).eventSink = null
    }
    override fun isExplicit(): Boolean {
        return true
    }
    /**
     * The session is detached before its signal is completed with null.
     */
    override fun onDetach() {
        val session: ActiveSession = (this.target as ActiveSession)
        session.detach()
        session.signal.complete(null)
    }
    override fun onCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }
}
