// Stand-in for package b1 (outside code): an adapter over a started codec.
package b1

import android.media.MediaCodec

class A_2(val codec: MediaCodec) : i1.k_2
