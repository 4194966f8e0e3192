// Stand-in for the Base64 tables (outside code): the shared decode and encode tables and the whitespace skip.
package base64

class Base64Tables {
    /** Decode table: each Base64 alphabet char, indexed by its code, maps to 0..63. */
    @JvmField
    val decodingTable: ByteArray = ByteArray(128)

    /** Encode table: the standard alphabet A-Z a-z 0-9 + /. */
    @JvmField
    val encodingTable: ByteArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toByteArray()

    init {
        for (i in encodingTable.indices) decodingTable[encodingTable[i].toInt()] = i.toByte()
    }

    companion object {
        /** The shared instance. */
        @JvmField
        val shared: Base64Tables = Base64Tables()

        /** First index at or after [i] that is not '\n' '\r' '\t' or ' ', stopping at [finish]. */
        @JvmStatic
        fun skipWhitespace(i: Int, s: String, finish: Int): Int {
            var index = i
            while (index < finish && s[index] in "\n\r\t ") index++
            return index
        }
    }
}
