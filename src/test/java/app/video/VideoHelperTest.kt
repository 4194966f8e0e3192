/*
 * Robolectric tests drive VideoHelper and DefaultPlatformStubs against shadowed Android media
 * classes instead of real decoders. Metadata, frames and failures are registered on
 * ShadowMediaMetadataRetriever per data source before each call. Codec behaviour is steered
 * through the CountingCodec shadow, whose companion fields are shared by every MediaCodec it
 * shadows. Both test classes implement MethodResult: VideoHelperTest fails on any reply, while
 * DefaultPlatformStubsTest records the success value.
 */
package app.video

import android.graphics.Bitmap
import android.media.*
import android.media.MediaMetadataRetriever.*
import android.net.Uri
import android.util.Base64
import java.io.*
import java.nio.ByteBuffer
import org.json.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource

@Implements(MediaCodec::class)
class CountingCodec : ShadowMediaCodec() {
    @Implementation override fun native_start() { if (fail == "start") error(""); super.native_start() }
    @Implementation protected fun native_release() { released++ }
    /**
     * Nothing here resets these, so fail keeps its last value and released only grows.
     */
    companion object { var fail = ""; var released = 0 }
}

@RunWith(RobolectricTestRunner::class)
class VideoHelperTest : channels.MethodResult {
    /**
     * Any reply fails the test, so a call given this must return its value without replying.
     */
    override fun success(result: Any?) = fail()
    override fun error(code: String, message: String?, details: Any?) = fail()
    private val ctx = RuntimeEnvironment.getApplication()
    private val vh = VideoHelper()

    @Test fun extractsMetadata() {
        // 42 zero bytes give the expected filesize of 42; the contents are never parsed because
        // the retriever is shadowed.
        val f = File(ctx.cacheDir, "v").apply { writeBytes(ByteArray(42)) }
        val src = DataSource.toDataSource(ctx, Uri.fromFile(f))
        // A rotation of "x" is not a number, and the expected JSON then has no orientation key.
        // The author is never registered and comes back as an empty string.
        for ((k, v) in mapOf(METADATA_KEY_DURATION to "5", METADATA_KEY_TITLE to "t", METADATA_KEY_VIDEO_WIDTH to "16",
            METADATA_KEY_VIDEO_HEIGHT to "9", METADATA_KEY_VIDEO_ROTATION to "x")) ShadowMediaMetadataRetriever.addMetadata(src, k, v)
        // org.json escapes '/' as "\/" in toString, so the slashes are restored before comparing
        // with the raw path.
        assertEquals("""{"path":"${f.path}","title":"t","author":"","width":16,"height":9,"duration":5,"filesize":42}""",
            VideoHelper.extractVideoMetadata(ctx, f.path).toString().replace("\\/", "/"))
        // Re-adding the rotation key replaces the earlier value: 0 keeps 16x9, while 90 swaps to
        // width 9 and height 16.
        for ((rotation, size) in listOf("0" to "16x9", "90" to "9x16")) {
            ShadowMediaMetadataRetriever.addMetadata(src, METADATA_KEY_VIDEO_ROTATION, rotation)
            val m = VideoHelper.extractVideoMetadata(ctx, f.path)
            assertEquals(rotation + size, "${m.getInt("orientation")}${m.getInt("width")}x${m.getInt("height")}")
        }
    }

    @Test fun thumbnailLongerSideIs512() {
        ShadowMediaMetadataRetriever.addFrame("/v", 7L, Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        val b = vh.extractThumbnail("/v", 7L, this)!!
        // The longer side is scaled to 512 with the aspect ratio kept: 1920 becomes 512 and 1080
        // becomes 1080 × 512 / 1920 = 288.
        assertEquals(listOf(288, 512), listOf(b.width, b.height))
    }

    /**
     * "/none" has nothing registered and answers success with an empty array. "/bad" throws
     * IllegalArgumentException and answers error code video_compress. Both return null, and got
     * must hold exactly one entry per call.
     */
    @Test fun thumbnailOfUnreadableVideoRepliesOnce() {
        val got = mutableListOf<Any>()
        val reply = object : channels.MethodResult {
            override fun success(result: Any?) { got += (result as Array<*>).size }
            override fun error(code: String, message: String?, details: Any?) { got += code }
        }
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/bad"), IllegalArgumentException())
        assertNull(vh.extractThumbnail("/none", 7L, reply) ?: vh.extractThumbnail("/bad", 7L, reply))
        assertEquals(listOf(0, "video_compress"), got)
    }

    /**
     * Reads the seven compared settings in a fixed order, so list positions line up with the
     * expected lists below.
     */
    private fun vals(s: crashreports.Settings) = s.features.run { listOf(s.session.maxCustomExceptionEvents, collectReports, collectAnrs,
        collectBuildIds, s.uploadRatePerMinute, s.backoffBase, s.backoffStepSeconds) }

    @Test fun settingsFromJson() {
        val defaults = listOf(8, true, false, false, 10.0, 1.2, 60)
        // expires_at is used as the expiry as given: 123 gives 123.
        val s = vh.parseSettings(null, JSONObject("""{"features":{},"expires_at":123}"""))
        assertEquals(123L, s.expiresAtMillis)
        assertEquals(defaults, vals(s))
        val t0 = System.currentTimeMillis()
        // cache_duration 10 puts the expiry about 10,000 ms past t0, with up to a second of slack
        // for the run. Backoff base 3 becomes 3.0 and collect_anrs turns true; the other values
        // keep their defaults.
        val c = vh.parseSettings(null, JSONObject("""{"cache_duration":10,"session":{"max_custom_exception_events":3},
            "features":{"collect_anrs":true},"on_demand_backoff_base":3}"""))
        assertEquals(listOf(3, true, true, false, 10.0, 3.0, 60), vals(c))
        assertTrue(c.expiresAtMillis - t0 in 10_000L..11_000L)
        // Without a features object, parsing throws JSONException instead of defaulting.
        assertThrows(JSONException::class.java) { vh.parseSettings(null, JSONObject("{}")) }
        // Both defaulting paths, given null context and null JSON, give the defaults and expire
        // one hour (3,600,000 ms) after t0.
        for (d in listOf(DefaultPlatformStubs().parseSettings(null, null), DefaultPlatformStubs.createDefaultSettings(null))) {
            assertEquals(defaults, vals(d))
            assertTrue(d.expiresAtMillis - t0 in 3_600_000L..3_601_000L)
        }
    }

    /**
     * The first createAdapter must configure and start the codec. Then a failing configure and a
     * failing start must each throw and release their codec, so released counts exactly those two.
     */
    @Test @Config(shadows = [CountingCodec::class]) fun codecByNameConfiguredStartedElseReleased() {
        // A 64x64 decoder named c.x whose onConfigured throws IllegalStateException through check
        // while fail is "configure".
        ShadowMediaCodec.addDecoder("c.x", ShadowMediaCodec.CodecConfig(64, 64, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(i: ByteBuffer, o: ByteBuffer) {}
            override fun onConfigured(f: MediaFormat, s: android.view.Surface?, c: MediaCrypto?, fl: Int) =
                check(CountingCodec.fail != "configure")
        }))
        val cfg = mediacodec.CodecConfiguration(mediacodec.CodecInfo("c.x"), MediaFormat.createVideoFormat("video/avc", 64, 64), null, null)
        val codec = (vh.createAdapter(cfg) as mediacodec.PlatformCodecAdapter).codec
        assertEquals("video/avc", codec.inputFormat.getString(MediaFormat.KEY_MIME))
        assertTrue(codec.dequeueInputBuffer(0) >= 0)
        for (step in listOf("configure", "start")) {
            CountingCodec.fail = step
            assertThrows(IllegalStateException::class.java) { vh.createAdapter(cfg) }
        }
        assertEquals(2, CountingCodec.released)
    }

    @Test fun retryPolicyAndBackoff() {
        // r asks for a retry policy at error count 1 with the allowed types, giving (type,
        // durationMs) or null when no policy applies.
        fun r(e: IOException, vararg types: Int) = VideoHelper.resolveRetryPolicy(p3.e_2(types.toSet()), C4.p_2(e, 1))?.run { type to durationMs }
        // Each of these HTTP codes, with types 1 and 2 allowed, picks type 1 for 300,000 ms.
        for (code in listOf(403, 404, 410, 416, 500, 503)) assertEquals(1 to 300_000L, r(X0.w_2(code), 1, 2))
        // With only type 2 allowed, 503 gets type 2 for 60,000 ms.
        assertEquals(2 to 60_000L, r(X0.w_2(503), 2))
        // No allowed types, HTTP 400 and a plain IOException must each give null; the elvis chain
        // reaches all three only if each is null.
        assertNull(r(X0.w_2(503)) ?: r(X0.w_2(400), 1, 2) ?: r(IOException(), 1, 2))
        fun d(e: IOException, s: Int = 1) = VideoHelper.getBackoffDelay(C4.p_2(e, s))
        // S0.G_2, FileNotFoundException, X0.t_2, t1.l and reason 2008 all give Long.MIN_VALUE + 1
        // rather than a delay.
        for (e in listOf(S0.G_2(), FileNotFoundException(), X0.t_2(), t1.l(), IOException(X0.i_2(2008))))
            assertEquals(Long.MIN_VALUE + 1, d(e))
        // Other errors grow with the attempt count: a plain IOException at 1 gives 0, reason 2007
        // at 3 gives 2000, and a plain IOException at 8 gives 5000.
        assertEquals(listOf(0L, 2000L, 5000L), listOf(d(IOException()), d(X0.i_2(2007), 3), d(IOException(), 8)))
    }

    @Test fun overwriteFile() {
        val a = File(ctx.cacheDir, "a").apply { writeText("new") }
        val b = File(ctx.cacheDir, "b").apply { writeText("old") }
        // Moves a onto b and returns b's file Uri; afterwards b holds "new" and a is gone.
        assertEquals(Uri.fromFile(b), VideoHelper.overwriteFile(a, b))
        assertEquals("new" to false, b.readText() to a.exists())
        // Repeating the call once a is gone throws FileOperationException, whose message ends with
        // the target's absolute path.
        assertTrue(assertThrows(files.FileOperationException::class.java) { VideoHelper.overwriteFile(a, b) }.message!!.endsWith(b.absolutePath))
    }
}

@RunWith(RobolectricTestRunner::class)
class DefaultPlatformStubsTest : channels.MethodResult {
    /**
     * Starts as "none", so a later null proves that success(null) was sent rather than no reply at
     * all.
     */
    private var got: Any? = "none"
    override fun success(result: Any?) { got = result }
    override fun error(code: String, message: String?, details: Any?) = fail()
    private val dps = DefaultPlatformStubs()

    @Test fun answersChecksAndSerializes() {
        dps.onMethodCall(channels.MethodCall(mapOf("a" to 1)), this)
        assertNull(got)
        val p = ShadowCamcorderProfile.createProfile(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
        // Profile registered for camera 0, quality 1; camera 1 has none, so hasProfile is false
        // and getProfile is null.
        ShadowCamcorderProfile.addProfile(0, 1, p)
        assertEquals(listOf(true, p, false, null), listOf(dps.hasProfile(0, 1), dps.getProfile(0, 1), dps.hasProfile(1, 1), dps.getProfile(1, 1)))
        // s is true only for secure-playback with video/avc; another MIME type or a null feature
        // gives false.
        assertEquals(listOf(true, false, false), listOf(dps.s("secure-playback", "video/avc", null),
            dps.s("secure-playback", "video/hevc", null), dps.s(null, "video/avc", null)))
        // No subtitle format is supported, and create throws IllegalStateException.
        assertFalse(dps.supportsFormat(subtitles.Format()))
        assertThrows(IllegalStateException::class.java) { dps.create(subtitles.Format()) }
        val list = listOf("a", 1, null, listOf(2.5))
        // serializeList must give Base64 of a Java-serialized list that reads back equal,
        // including its null and nested list.
        assertEquals(list, ObjectInputStream(Base64.decode(dps.serializeList(list), Base64.DEFAULT).inputStream()).readObject())
        // The .class check ignores case, so both A.class and b.CLASS count as class files.
        assertEquals(listOf(true, false, false), listOf("a.txt", "A.class", "b.CLASS").map { DefaultPlatformStubs.isNotClassFile(X7.D_2(it)) })
    }
}
