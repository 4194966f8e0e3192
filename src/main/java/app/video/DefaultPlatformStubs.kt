/*
 * Supplies fixed answers for many unrelated interfaces. Most methods return a constant such as
 * null, false, -1, 1 or UNKNOWN. A few pass straight through to MediaCodecList or
 * CamcorderProfile. The class holds no state, so calls can come in any order. The subtitle factory
 * side supports no format, and parseSettings ignores its JSON and returns the companion's
 * defaults.
 */
package app.video

import H.K0_2
import H.q_2
import H.r_2
import H.s_2
import U1.j_2
import X7.D_2
import android.hardware.camera2.CaptureResult
import android.media.CamcorderProfile
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Bundle
import android.util.Base64
import channels.MethodCall
import channels.MethodCallHandler
import crashreports.FeatureFlags
import crashreports.SessionSettings
import crashreports.Settings
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.util.concurrent.Executors
import mediacodec.CodecList
import o.x_2
import org.json.JSONObject
import subtitles.Format
import subtitles.SubtitleParser

class DefaultPlatformStubs : s_2,
    I4.d_2, MethodCallHandler, j_2,
    CodecList, k.b_2,
    x_2, q6.a_2, v.b_2,
    y3.b_2, y.e_2 {

    companion object {
        /**
         * True when the string from file.b() does not end in ".class". The test ignores case, so
         * "A.CLASS" counts as a class file and gives false.
         */
        fun isNotClassFile(file: D_2): Boolean {
            return !file.b().endsWith(".class", ignoreCase = true)
        }

        /**
         * Builds fallback settings whose expiry is one hour from now (3,600,000 ms). The context
         * is ignored. The other values match the defaults VideoHelper.parseSettings uses: 8 custom exception
         * events, reports on, ANRs and build ids off, rate 10.0, backoff base 1.2 and a 60 s step.
         */
        fun createDefaultSettings(context: S4.f_2?): Settings {
            return Settings(
                System.currentTimeMillis() + 3_600_000L,
                SessionSettings(8, false),
                FeatureFlags(true, false, false),
                10.0,
                1.2,
                60
            )
        }
    }

    override fun v(): Bundle {
        // Each call builds a new Bundle that holds only this key, set to 0.
        return Bundle().also { it.putInt("androidx.browser.trusted.displaymode.KEY_ID", 0) }
    }

    override fun onMethodCall(call: MethodCall, result: channels.MethodResult) {
        // Every call succeeds with a null result, whatever the method name or arguments.
        result.success(null)
    }

    override fun p(): CaptureResult? = null
    override fun a(): K0_2 = K0_2.b
    /**
     * Uses Java serialization followed by Base64 with DEFAULT flags, which puts line breaks in the
     * output. If any element is not Serializable, writeObject throws NotSerializableException.
     */
    fun serializeList(list: List<*>): String {
        val baos  = ByteArrayOutputStream()
        val oos = ObjectOutputStream(baos)
        oos.writeObject(list)
        oos.flush()
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Each call creates a new single-thread executor and passes it with 1 to K.a_2.
     */
    override fun get(): Any = K.a_2(Executors.newSingleThreadExecutor(), 1)
    override fun getCodecInfoAt(index: Int): MediaCodecInfo = MediaCodecList.getCodecInfoAt(index)
    override fun d(): Long = -1L
    override fun j(): H.p_2 = H.p_2.UNKNOWN
    override fun l(): r_2 = r_2.UNKNOWN
    override fun r(): q_2 = q_2.UNKNOWN

    override fun q(format: o.l?): Boolean = false

    override fun getCodecCount(): Int = MediaCodecList.getCodecCount()

    override fun hasProfile(cameraId: Int, quality: Int): Boolean {
        return CamcorderProfile.hasProfile(cameraId, quality)
    }

    override fun f(track: o.l?, isEnabled: Boolean) = Unit

    override fun h(
        codecName: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ): Boolean {
        return false
    }

    override fun o(): Int = 1

    override fun supportsFormat(format: Format?): Boolean = false

    /**
     * Always throws. This matches supportsFormat(), which reports no format as supported.
     */
    override fun create(format: Format?): SubtitleParser
        = throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")

    override fun s(
        name: String?, mimeType: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ): Boolean {
        // True only for exactly this name and MIME pair. The comparison is case-sensitive, and a
        // null name or type gives false.
        return "secure-playback".equals(name) && "video/avc".equals(mimeType)
    }
    override fun getCueReplacementBehavior(format: Format?): Int = 1
    /**
     * CamcorderProfile.get returns null when no profile exists for this camera and quality. hasProfile()
     * checks that first.
     */
    override fun getProfile(cameraId: Int, quality: Int): CamcorderProfile? {
        return CamcorderProfile.get(cameraId, quality)
    }

    /**
     * The JSON is never read, even when it is null. Each call gets a new expiry one hour after the
     * call time.
     */
    override fun parseSettings(
        context: S4.f_2?,
        json: JSONObject?
    ): Settings {
        return createDefaultSettings(context)
    }

    override fun u(): Boolean = false

}
