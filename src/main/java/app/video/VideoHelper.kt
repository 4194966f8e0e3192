/*
 * Gathers independent helpers around video and settings. It parses settings JSON into Settings,
 * creates, configures and starts a MediaCodec, grabs a thumbnail or reads metadata into JSON, and
 * picks retry and backoff values from a load error. It also overwrites files, maps time as
 * identity and gives a clock. The class has no fields, so no state is shared between calls.
 * createAdapter is the only method that relies on another one, using the companion's createCodec.
 * The defaults in parseSettings match those from DefaultPlatformStubs.createDefaultSettings.
 */
package app.video

import C4.p_2
import S0.G_2
import X0.w_2
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.os.Trace
import clock.Clock
import clock.TimeMapper
import crashreports.FeatureFlags
import crashreports.SessionSettings
import crashreports.Settings
import files.FileOperationException
import java.io.File
import java.io.FileNotFoundException
import mediacodec.CodecAdapter
import mediacodec.CodecAdapterFactory
import mediacodec.CodecConfiguration
import mediacodec.PlatformCodecAdapter
import net.zetetic.database.DatabaseErrorHandler
import net.zetetic.database.sqlcipher.SQLiteDatabase
import org.json.JSONObject

class VideoHelper() : TimeMapper,
    I4.d_2, DatabaseErrorHandler, CodecAdapterFactory,
    q6.a_2, v1.t_2, Clock {

    /**
     * The argument is thrown away; the result matches the no-argument constructor.
     */
    constructor(value: Any?) : this()

    /**
     * Identity mapping: 5000 gives 5000.
     */
    override fun mapTime(time: Long): Long {
        return time
    }

    /**
     * The database error callback, like c() and d() below, does nothing.
     */
    override fun b(
        dbObj: SQLiteDatabase?
    ) = Unit

    override fun c() = Unit

    override fun d() = Unit

    /**
     * Any missing key takes its default, so a JSON holding only an empty "features" object gives
     * rate 10.0, backoff base 1.2, step 60 and an expiry one hour away.
     */
    override fun parseSettings(context: S4.f_2?, json: JSONObject): Settings = run {
        val settingsVersion = json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val stepDuration = json.optInt("on_demand_backoff_step_duration_seconds", 60)

        val sessionConfig = if (json.has("session")) {
            val s = json.getJSONObject("session")
            val maxCustom = s.optInt("max_custom_exception_events", 8)
            SessionSettings(maxCustom, false)
        } else {
            // An empty object has no keys, so this branch always yields 8.
            val maxCustom = JSONObject().optInt("max_custom_exception_events", 8)
            SessionSettings(maxCustom, false)
        }

        val features = run {
            // Unlike the other keys, "features" is required: getJSONObject throws JSONException
            // when it is missing or is not an object.
            val featureObj = json.getJSONObject("features")
            FeatureFlags(
                featureObj.optBoolean("collect_reports", true),
                featureObj.optBoolean("collect_anrs", false),
                featureObj.optBoolean("collect_build_ids", false)
            )
        }

        run {
            // A present expires_at is used as given. Otherwise cache_duration seconds become
            // milliseconds added to now, so 600 gives now + 600,000.
            val expiresAt = if (json.has("expires_at")) {
                json.optLong("expires_at")
            } else {
                val nowMs = System.currentTimeMillis()
                nowMs + (cacheDuration * 1000L)
            }

            Settings(
                expiresAt,
                sessionConfig,
                features,
                uploadRate,
                backoffBase,
                stepDuration
            )
        }
    }

    /**
     * The codec must be configured before start, as MediaCodec requires. The Trace sections wrap
     * each step for profiling.
     */
    override fun createAdapter(config: CodecConfiguration): CodecAdapter = run {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(config)
            Trace.beginSection("configureCodec")
            codec.configure(config.format, config.surface, config.crypto, 0)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            PlatformCodecAdapter(codec)
        } catch (e: Exception) {
            // Releases the codec after a failure at any step, then rethrows the original exception
            // to the caller.
            codec?.release()
            throw e
        }
    }

    /**
     * Reports failures through wrapper.error and returns null. A missing frame is reported as an
     * empty success. On success it returns the frame, scaled down if needed, and leaves the
     * wrapper alone.
     */
    fun extractThumbnail(
        path: String, timeUs: Long,
        wrapper: channels.MethodResult
    ): Bitmap? {
        val retriever = MediaMetadataRetriever()
        var frame: Bitmap? = null
        try {
            retriever.setDataSource(path)
            // OPTION_CLOSEST_SYNC takes the sync frame nearest timeUs, so the image may differ
            // from the exact time asked for.
            frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: IllegalArgumentException) {
            wrapper.error("video_compress", "Assume this is a corrupt video file", null)
            return null
        } catch (e: RuntimeException) {
            wrapper.error("video_compress", "Assume this is a corrupt video file", null)
            return null
        } finally {
            try {
                retriever.release()
            } catch (e: RuntimeException) {
                wrapper.error("video_compress", "Ignore failures while cleaning up", null)
            }
        }
        if (frame == null) {
            wrapper.success(arrayOf<Int>())
            return null
        }
        var outWidth = frame.width
        var outHeight = frame.height
        // Fits the longer side within 512 and keeps the aspect ratio. For example, 1920x1080 gives
        // a scale of 0.2667 and 512x288, while 400x300 stays as it is.
        val maxSize = Math.max(outWidth, outHeight)
        if (maxSize > 512) {
            val scale = 512f / maxSize
            outWidth = Math.round(scale * outWidth)
            outHeight = Math.round(scale * outHeight)
            frame = Bitmap.createScaledBitmap(frame, outWidth, outHeight, true)
        }
        return frame
    }

    /**
     * Level 7 maps to 6; every other value maps to 3.
     */
    fun mapCodecLevel(level: Int): Int
        = if (level == 7) {
            6
        } else {
            3
        }

    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? =
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

    companion object {
        fun overwriteFile(`in`: File, out: File): Uri {
            // Deletes the target first because File.renameTo can fail when the destination exists.
            // The delete result is not checked; a failed rename throws FileOperationException with the target path.
            if (out.exists()) {
                out.delete()
            }
            if (!`in`.renameTo(out)) {
                throw FileOperationException("Failed to overwrite the file: " + out.absolutePath, null)
            }
            return Uri.fromFile(out)
        }

        fun createCodec(config: CodecConfiguration): MediaCodec {
            val codecName = config.codecInfo.name
            Trace.beginSection("createCodec:$codecName")
            // createByCodecName throws when no codec of that name exists. The trace section is
            // named after the codec.
            val codec = MediaCodec.createByCodecName(codecName)
            Trace.endSection()
            return codec
        }

        /**
         * Applies only when the exception is a w_2 whose responseCode is one of the listed codes. a(1) is
         * tested before a(2), so 1 retry with 300,000 ms (5 min) wins over 2 retries with 60,000
         * ms (1 min). Otherwise returns null.
         */
        fun resolveRetryPolicy(
            executionContext: p3.e_2,
            info: p_2
        ): e2.e_2? = run {
            val detail = info.exception
            var maxRetries: Int = 0
            var backoffDelay = 0L
            if (detail is w_2) {
                val code = detail.responseCode
                if (code == 403 || code == 404 || code == 410 ||
                    code == 416 || code == 500 || code == 503) {
                    if (executionContext.a(1)) {
                        maxRetries = 1
                        backoffDelay = 300000L
                    } else if (executionContext.a(2)) {
                        maxRetries = 2
                        backoffDelay = 60000L
                    }
                    // When neither a(1) nor a(2) holds, maxRetries stays 0, so even a listed code
                    // returns null.
                    if (maxRetries > 0)
                        e2.e_2(maxRetries, backoffDelay) else null
                } else null
            } else null
        }

        /**
         * Builds a JSON object with path, title, author, width, height, duration in ms and file
         * size in bytes, plus orientation when a rotation is known. The retriever is released once
         * reading ends.
         */
        fun extractVideoMetadata(
            context: Context,
            path: String
        ): JSONObject = run {
            val videoFile = File(path)
            var duration: Long
            var title: String?
            var author: String?
            var width: Long
            var height: Long
            var filesize: Long
            var orientation: Int? = null
            run {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(context, Uri.fromFile(videoFile))
                try {
                    // parseLong throws NumberFormatException when the duration, width or height is
                    // missing, because a null string cannot be parsed.
                    duration = java.lang.Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) ?: ""
                    author = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR) ?: ""
                    width = java.lang.Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                    height = java.lang.Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                    filesize = videoFile.length()
                    val orientationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    val rotation = orientationStr?.toIntOrNull()
                    if (rotation != null) {
                        // A 90 or 270 degree rotation swaps the sides so they match the displayed
                        // frame. For example, 1920x1080 with rotation 90 becomes width 1080 and
                        // height 1920.
                        if (rotation == 90 || rotation == 270) {
                            width = height.also { height = width }
                        }
                    }
                    orientation = rotation
                } finally {
                    retriever.release()
                }
            }

            JSONObject().apply {
                put("path", path)
                put("title", title)
                put("author", author)
                put("width", width)
                put("height", height)
                put("duration", duration)
                put("filesize", filesize)
                // Orientation appears only when the rotation parsed as an integer; a missing or
                // non-numeric value leaves the key out.
                if (orientation != null) {
                    put("orientation", orientation)
                }
            }
        }

        /**
         * Four exception types return -9223372036854775807 at once. For any other exception, the
         * cause chain is searched; an X0.i_2 with s equal to 2008 also gives that value. When
         * neither case applies, the delay grows with errorCount.
         */
        fun getBackoffDelay(info: p_2): Long {
            var current: Throwable? = info.exception
            var delay = 0L
            if (current !is G_2 &&
                current !is FileNotFoundException &&
                current !is X0.t_2 &&
                current !is t1.l) {
                var level = 0
                while (true) {
                    // Follows cause links outward from the top exception and stops at the first
                    // match or at the end of the chain.
                    if (current == null) break
                    if (current is X0.i_2
                        && current.s == 2008) {
                        level = 1
                        break
                    } else {
                        current = current.cause
                    }
                }
                delay = if (level != 0) {
                    -9223372036854775807L
                } else {
                    // Grows by 1000 ms per attempt after the first, capped at 5000. For example,
                    // errorCount=1 gives 0, 3 gives 2000 and 8 gives 5000.
                    minOf(((info.errorCount - 1) * 1000), 5000).toLong()
                }
            } else {
                delay = -9223372036854775807L
            }
            return delay
        }
    }

    /**
     * SystemClock.elapsedRealtime counts milliseconds since boot, including deep sleep, and is not
     * changed when the wall clock is set.
     */
    override fun elapsedRealtime(): Long
        = SystemClock.elapsedRealtime()
}
