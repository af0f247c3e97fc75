package networkui.compose

import kotlinx.coroutines.CoroutineScope
import ui.addnetwork.DropDownOption

// Reports the selected label when no value is set, or when the value names an option that is not selectable.
internal class SelectByKeyCoroutine(
    private val value: String,
    private val options: List<DropDownOption>,
    private val callback: (String) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * A non-empty value that names a selectable option, or matches no option, leaves the callback
     * uncalled.
     */
    public override suspend fun invoke(scope: CoroutineScope) {
        // A value matching several options reports if any one is unselectable.
        if (value.isNotEmpty() && options.any { it.name == value && !it.isSelectable }) {
            callback(findSelectedLabel(options))
        } else if (value.isEmpty()) {
            callback(findSelectedLabel(options))
        }
    }
}

// The first selectable option's name, or "" when none is.
private fun findSelectedLabel(options: List<DropDownOption>): String =
    options.firstOrNull { it.isSelectable }?.name ?: ""
