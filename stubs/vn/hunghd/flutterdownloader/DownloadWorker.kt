// Stand-in for the downloader plug-in's worker (outside code): only the flag that the hostname verifier reads.
package vn.hunghd.flutterdownloader

import java.util.concurrent.atomic.AtomicBoolean

class DownloadWorker {
    companion object {
        @JvmField
        val R = AtomicBoolean(false)
    }
}
