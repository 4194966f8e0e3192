// Stand-in for package o (outside code): a track selector hook and its track type.
package o

interface x_2 {
    fun q(format: l?): Boolean
    fun f(track: l?, isEnabled: Boolean)
}

class l
