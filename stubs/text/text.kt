// Stand-in for a text helper (outside code): trims a value and cuts it to a maximum length.
package text

object StringSanitizer {
    fun sanitize(maxLength: Int, value: String?): String? = value?.trim()?.take(maxLength)
}
