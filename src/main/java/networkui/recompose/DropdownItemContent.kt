/*
 * Composable for one dropdown row that shows its label and, on click, runs SelectItemAction. That
 * action writes this row's label and index into the selection states and clears expanded. Every
 * row holds the same state objects, so one click updates them for all rows.
 */
package networkui.recompose

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DropdownItemContent(
    private val selectedLabel: MutableState<String>,
    private val label: String,
    private val selectedIndex: MutableState<Int>,
    private val index: Int,
    private val expanded: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        DropdownMenuItem(
            onClick = SelectItemAction(
                selectedLabel = selectedLabel,
                label = label,
                selectedIndex = selectedIndex,
                index = index,
                expanded = expanded,
            ),
            text = LabelTextContent(label),
        )
    }
}
