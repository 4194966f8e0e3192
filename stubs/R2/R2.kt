// Stand-in for package R2 (outside code): the shared Base64 tables.
package R2

class c_2 {
    /** Decode table: each Base64 alphabet char, indexed by its code, maps to 0..63. */
    @JvmField
    val u: ByteArray = ByteArray(128)

    /** Encode table: the standard alphabet A-Z a-z 0-9 + /. */
    @JvmField
    val t: ByteArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toByteArray()

    init {
        for (i in t.indices) u[t[i].toInt()] = i.toByte()
    }

    companion object {
        /** First index at or after [i] that is not '\n' '\r' '\t' or ' ', stopping at [finish]. */
        @JvmStatic
        fun c(i: Int, s: String, finish: Int): Int {
            var index = i
            while (index < finish && s[index] in "\n\r\t ") index++
            return index
        }
    }
}
