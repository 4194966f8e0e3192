// Stand-in for package i1 (outside code): the codec configuration, the codec-adapter factory and the codec list.
package i1

import android.media.MediaCodecInfo
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface

/** The codec to create, by name. */
class CodecInfo(val a: String)

/** A codec configuration. */
class i_2(val a: CodecInfo, val b: MediaFormat, val d: Surface?, val e: MediaCrypto?)

/** The codec adapter. */
interface k_2

/** The codec-adapter factory. */
interface j_2 {
    fun q(config: i_2): k_2
}

/** The codec list. */
interface z_2 {
    fun m(): Int
    fun b(index: Int): MediaCodecInfo
    fun u(): Boolean
    fun s(name: String?, mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean
    fun h(codecName: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean
}
