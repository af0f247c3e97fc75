/*
 * Calls onMatch with the text only when a suggestion's name equals it exactly; with no match, or
 * no suggestions, nothing happens.
 */
package networkui.compose

import ui.addnetwork.DropDownOption

class MatchAndInvokeCoroutine(
    private val suggestions: List<DropDownOption>,
    private val onMatch: (String) -> Unit,
    private val text: String
) {
    suspend fun run() {
        if (suggestions.any { it.name == text }) {
            onMatch(text)
        }
    }
}
