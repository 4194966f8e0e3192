/*
 * Decodes an image from a file path or content URI, resizes it, re-encodes it as PNG or JPEG and
 * writes the bytes to a destination file, then reports the outcome to a MethodResult. All the work
 * runs in the caller's coroutine context, and only the reporting is launched on Dispatchers.Main.
 * A decode failure becomes ImageCompressException and takes the compress-failure path. Any other
 * exception, including a missing or wrongly typed argument that breaks a cast, takes the
 * unexpected-error path.
 */
package app.imageresize

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import channels.MethodCall
import channels.MethodResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream

class CompressImageTask(
    private val inputData: MethodCall,
    private val processor: ImageProcessor,
    private val result: MethodResult,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(
        scope: CoroutineScope,
    ) {
        try {
            val srcFile = inputData.argument("srcFile") as String
            val destFile = inputData.argument("destFile") as String
            var width = (inputData.argument("width") as Number).toInt()
            var height = (inputData.argument("height") as Number).toInt()
            val type = inputData.argument("type") as String
            val keepAspectRatio = inputData.argument("keepAspectRatio") as Boolean
            val srcFileUri: Boolean = inputData.argument("srcFileUri") as Boolean? ?: false
            // A given quality is clamped to 0..100, so 150 becomes 100 and -5 becomes 0, and an
            // absent quality gives 90. A non-Int number fails the cast and is reported as an
            // unexpected error.
            val quality: Int =
                (inputData.argument("quality") as Int?)?.let { quality ->
                    if (quality < 0) {
                        0
                    } else if (quality > 100) {
                        100
                    } else {
                        quality
                    }
                } ?: 90
            val format: Bitmap.CompressFormat
            val q: Int
            // Only the exact, case-sensitive string "png" selects PNG, which always gets quality
            // 100. Every other type encodes as JPEG with the clamped quality.
            if (type == "png") {
                format = Bitmap.CompressFormat.PNG
                q = 100
            } else {
                format = Bitmap.CompressFormat.JPEG
                q = quality
            }
            val originalImage: Bitmap = try {
                if (srcFileUri) {
                    processor.mContext.contentResolver.openInputStream(
                        Uri.parse(srcFile)
                    ).use { BitmapFactory.decodeStream(it) }
                } else {
                    BitmapFactory.decodeFile(srcFile)
                }
            } catch (ex: Exception) {
                // Only decoding errors are rewrapped here, so they are reported through the
                // compress-failure path rather than the generic one.
                throw ImageCompressException(ex.message)
            }
            val srcWidth = originalImage.width
            val srcHeight = originalImage.height
            // A non-positive dimension is derived from the other one using the source ratio and
            // integer division. For a 4000x3000 source with height 600, width becomes
            // 4000*600/3000 = 800. Width is filled first, so a filled width can feed the height
            // line.
            if (width <= 0) width = srcWidth * height / srcHeight
            if (height <= 0) height = srcHeight * width / srcWidth

            // With keepAspectRatio the requested box goes to calculateScaledSize; without it, the
            // exact width and height are used, which can stretch the image.
            val scaleSize = if (keepAspectRatio) {
                processor.calculateScaledSize(srcWidth, srcHeight, width, height)
            } else {
                Pair(width, height)
            }

            val resizedImage: Bitmap =
                Bitmap.createScaledBitmap(originalImage, scaleSize.first, scaleSize.second, true)

            // The image is encoded fully in memory and then written in one call; use closes the
            // file even if the write throws.
            val os = ByteArrayOutputStream()
            resizedImage.compress(format, q, os)

            val i: ByteArray = os.toByteArray()
            val out = FileOutputStream(destFile)
            out.use {
                out.write(i)
                out.flush()
            }

            // Each outcome is launched on the main dispatcher, so the result callbacks run there
            // and not on the worker context.
            scope.launch(Dispatchers.Main, block = ReportSuccess(result))
        } catch (ex: ImageCompressException) {
            scope.launch(Dispatchers.Main, block = ReportCompressFailure(result, ex))
        } catch (ex: Exception) {
            scope.launch(Dispatchers.Main, block = ReportUnexpectedError(result, ex))
        }
    }
}
