/*
 * Holds a context and computes aspect-preserving target sizes.
 */
package app.imageresize

import android.content.Context

class ImageProcessor(val mContext: Context) {

    /**
     * The largest size with the source's aspect ratio that fits in width x height: for example
     * 4000x3000 into 800x800 gives 800x600.
     */
    fun calculateScaledSize(srcWidth: Int, srcHeight: Int, width: Int, height: Int): Pair<Int, Int> {
        // The smaller ratio wins: 3000x1000 into 600x600 gives min(0.2, 0.6) = 0.2, so 600x200,
        // rounded to the nearest pixel.
        val scale = minOf(width.toDouble() / srcWidth, height.toDouble() / srcHeight)
        return Pair(Math.round(srcWidth * scale).toInt(), Math.round(srcHeight * scale).toInt())
    }
}
