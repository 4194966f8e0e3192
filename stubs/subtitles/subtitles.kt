// Stand-in for a subtitle library (outside code): a parser and the media format that a parser factory takes.
package subtitles

/** A media format. */
class Format

/** A subtitle parser. */
interface SubtitleParser
