/*
 * Runs CompressImageTask end to end on a 400x200 PNG, with the test class as its MethodResult.
 * Success records the result and whether it arrived on the main looper; failure records the error
 * code.
 */
package app.imageresize

import android.graphics.*
import android.net.Uri
import android.os.Looper
import java.io.File
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class CompressImageTaskTest : channels.MethodResult {
    private val ctx = RuntimeEnvironment.getApplication()
    private val src = File(ctx.cacheDir, "s.png").apply {
        outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }
    }
    private val dest = File(ctx.cacheDir, "d")
    private val replies = mutableListOf<Any?>()
    override fun success(result: Any?) { replies.add(listOf(result, Looper.myLooper() == Looper.getMainLooper())) }
    override fun error(code: String, message: String?, details: Any?) { replies.add(code) }

    /**
     * Merges overrides into default args (200x200 jpg, aspect kept), launches the task on the IO
     * dispatcher, and idles the main looper until a reply arrives or 5 seconds pass.
     */
    private fun run(vararg a: Pair<String, Any?>): List<Any?> {
        replies.clear()
        val args = mapOf("srcFile" to src.path, "destFile" to dest.path, "width" to 200, "height" to 200,
            "type" to "jpg", "keepAspectRatio" to true) + a
        CoroutineScope(Dispatchers.IO).launch(block = CompressImageTask(channels.MethodCall(args), ImageProcessor(ctx), this))
        val end = System.currentTimeMillis() + 5000
        while (replies.isEmpty() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return replies.toList()
    }

    private fun size(vararg a: Pair<String, Any?>) = run(*a).let { BitmapFactory.decodeFile(dest.path).run { width to height } }
    private fun bytes(vararg a: Pair<String, Any?>) = run(*a).let { dest.readBytes().toList() }

    @Test fun compressesToScaledSizeAndReportsSuccessOnMain() {
        // Keeping aspect, 400x200 into 200x200 scales by min(0.5, 1) = 0.5, giving 200x100. A file
        // URI with width 100 scales by 0.25, giving 100x50.
        assertEquals(listOf(listOf(null, true)), run("srcFileUri" to false))
        assertEquals(200 to 100, BitmapFactory.decodeFile(dest.path).run { width to height })
        assertEquals(100 to 50, size("srcFile" to Uri.fromFile(src).toString(), "srcFileUri" to true, "width" to 100))
    }

    @Test fun sizeAndQualityRules() {
        // Without aspect keeping, a side of 0 or less follows the other at the source ratio:
        // height 100 gives width 200, and width 100 gives height 50. Two positive sides stretch to
        // exactly that size.
        assertEquals(200 to 100, size("width" to 0, "height" to 100, "keepAspectRatio" to false))
        assertEquals(100 to 50, size("width" to 100, "height" to -1, "keepAspectRatio" to false))
        assertEquals(300 to 300, size("width" to 300, "height" to 300, "keepAspectRatio" to false))
        // Quality is clamped to 0..100 and defaults to 90, while PNG output ignores it.
        assertNotEquals(bytes("quality" to 0), bytes("quality" to 100))
        assertEquals(bytes("quality" to 0), bytes("quality" to -5))
        assertEquals(bytes("quality" to 100), bytes("quality" to 150))
        assertEquals(bytes("quality" to 90), bytes())
        assertEquals(bytes("type" to "png", "quality" to 0), bytes("type" to "png", "quality" to 100))
        assertEquals(250 to 500, ImageProcessor(ctx).calculateScaledSize(1000, 2000, 600, 500))
    }

    @Test fun errorsAreReported() {
        // Robolectric then refuses the undecodable "?" file, giving compress_failed; a null type
        // fails differently and gives unexpected_error.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val bad = File(ctx.cacheDir, "bad").apply { writeText("?") }
        assertEquals(listOf("compress_failed"), run("srcFile" to bad.path))
        assertEquals(listOf("unexpected_error"), run("type" to null))
    }
}
