// Stand-in for a media library's codec adapters (outside code): the codec configuration, the adapter and its factory, and the codec list.
package mediacodec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface

/** The codec to create, by name. */
class CodecInfo(val name: String)

/** A codec configuration: the codec, and the format, surface and crypto passed to configure. */
class CodecConfiguration(val codecInfo: CodecInfo, val format: MediaFormat, val surface: Surface?, val crypto: MediaCrypto?)

/** The codec adapter. */
interface CodecAdapter

/** An adapter over a started platform codec. */
class PlatformCodecAdapter(val codec: MediaCodec) : CodecAdapter

/** The codec-adapter factory: creates and starts the codec a configuration names. */
interface CodecAdapterFactory {
    fun createAdapter(config: CodecConfiguration): CodecAdapter
}

/** The codec list. */
interface CodecList {
    fun getCodecCount(): Int
    fun getCodecInfoAt(index: Int): MediaCodecInfo
    fun u(): Boolean
    fun s(name: String?, mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean
    fun h(codecName: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean
}
