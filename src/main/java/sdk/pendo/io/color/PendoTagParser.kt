package sdk.pendo.io.color

/**
 * Parses PENDO tag strings into a structured tree.
 *
 * Grammar:
 * ```
 * tag      = "<pendo_" name ">" content "</pendo_" name ">"
 * name     = \w+
 * content  = (text | tag)*
 * text     = raw characters not part of a tag
 * ```
 *
 * Tags support nesting: `<pendo_a_11y><pendo_lmnt>text</pendo_lmnt></pendo_a_11y>`
 *
 * Unknown or malformed content (e.g. `<br>`, `</div>`, stray `<`) is treated as plain text.
 */
object PendoTagParser {

    private val TAG_PATTERN = Regex("<pendo_(\\w+)>")

    fun parse(input: String?): List<EntryPointHolder> {
        // Null or empty input yields an empty list rather than a single empty Text.
        if (input.isNullOrEmpty()) return emptyList()
        return parseSegments(input, 0, closingTagName = null).first
    }

    /**
     * Recursively parses segments from [startPos] until a matching [closingTagName] is found.
     * Returns a pair of (list of segments, position after the closing tag or end of input).
     */
    private fun parseSegments(
        input: String,
        startPos: Int,
        closingTagName: String?
    ): Pair<List<EntryPointHolder>, Int> {
        val result = mutableListOf<EntryPointHolder>()
        val textBuffer = StringBuilder()
        var pos = startPos

        while (pos < input.length) {
            // Check for matching closing tag
            if (closingTagName != null && input.startsWith("</pendo_$closingTagName>", pos)) {
                if (textBuffer.isNotEmpty()) {
                    result.add(EntryPointHolder.Text(textBuffer.toString()))
                    textBuffer.clear()
                }
                pos += "</pendo_$closingTagName>".length
                return result to pos
            }

            // Try to match an opening tag at current position
            val match = if (input[pos] == '<') TAG_PATTERN.find(input, pos) else null
            if (match != null && match.range.first == pos) {
                if (textBuffer.isNotEmpty()) {
                    result.add(EntryPointHolder.Text(textBuffer.toString()))
                    textBuffer.clear()
                }
                val tagName = match.groupValues[1]
                // Recursion depth equals tag nesting depth. A tag that is never closed still
                // becomes a Tag whose children run to the end of input.
                val (children, newPos) = parseSegments(input, match.range.last + 1, tagName)
                result.add(EntryPointHolder.Tag(tagName, children))
                pos = newPos
            } else {
                textBuffer.append(input[pos])
                pos++
            }
        }

        // End of input — flush remaining text (handles stray tags and expected tags not found)
        if (textBuffer.isNotEmpty()) {
            result.add(EntryPointHolder.Text(textBuffer.toString()))
        }

        // pos equals input.length here, so callers of an unclosed tag resume at the end and stop.
        return result to pos
    }
}
