// Stand-in for package U1 (outside code): a subtitle-parser factory.
package U1

import subtitles.Format
import subtitles.SubtitleParser

interface j_2 {
    fun supportsFormat(format: Format?): Boolean
    fun create(format: Format?): SubtitleParser
    fun getCueReplacementBehavior(format: Format?): Int
}
