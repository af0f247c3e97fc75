/*
 * Fills a dropdown menu with one row per item. Each row gets its position in items plus the same
 * shared label, index and expanded states. Each row sits in a theme whose extraSmall shape is
 * rounded by 16 dp, while other theme values are inherited.
 */
package networkui.recompose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class DropdownMenuContent(
    private val items: List<String>,
    private val selectedLabel: MutableState<String>,
    private val selectedIndex: MutableState<Int>,
    private val expanded: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Rows follow list order, so index 0 is the first item, and an empty list emits no rows.
        // Duplicate labels stay apart through their index.
        items.forEachIndexed { index, label ->
            MaterialTheme(
                shapes = MaterialTheme.shapes.copy(extraSmall = RoundedCornerShape(16.dp)),
                content = DropdownItemContent(
                    selectedLabel = selectedLabel,
                    label = label,
                    selectedIndex = selectedIndex,
                    index = index,
                    expanded = expanded,
                ),
            )
        }
    }
}
