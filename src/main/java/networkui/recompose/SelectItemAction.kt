/*
 * Click handler for one dropdown row. It records the row's label and index as the current
 * selection, then collapses the menu by clearing expanded.
 */
package networkui.recompose

import androidx.compose.runtime.MutableState

internal class SelectItemAction(
    private val selectedLabel: MutableState<String>,
    private val label: String,
    private val selectedIndex: MutableState<Int>,
    private val index: Int,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedLabel.value = label
        selectedIndex.value = index
        expanded.value = false
    }
}
