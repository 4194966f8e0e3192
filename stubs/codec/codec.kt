// Stand-in for a media library's codec package (outside code): a codec input-buffer enqueuer.
package codec

import android.os.Bundle
import crypto.CryptoData

interface BufferQueue {
    fun start()
    fun queueInputBuffer(index: Int, size: Int, timeUs: Long, flags: Int)
    fun queueSecureInputBuffer(index: Int, info: CryptoData, timeUs: Long, flags: Int)
    fun flush()
    fun shutdown()
    fun awaitPending()
    fun checkError()
    fun setParameters(params: Bundle?)
}
