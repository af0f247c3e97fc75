/*
 * Lays out shortcut items in a grid of four columns, filling rows left to right and reporting a
 * tap by the tapped item's name. Each row is a Row of equally weighted cells, so a cell's width
 * depends on how many cells its row holds; filler boxes keep short rows aligned to the grid.
 */
package app.mynetwork

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.model2.ShortcutItem

@Composable
fun ShortcutGrid(
    color: Color = colorResource(R.color.grid_item_color),
    shortcutItems: List<ShortcutItem>,
    onClick: (String) -> Unit = {}
) {
    val columns = 4
    Column(
        modifier = Modifier.wrapContentHeight().padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Ceiling division: 5 items give (5 + 3) / 4 = 2 rows, 8 give 2, and an empty list gives
        // 0, so only the padded Column is drawn.
        val rows = (shortcutItems.size + columns - 1) / columns
        for (row in 0 until rows) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = if (shortcutItems.size >= columns) Arrangement.SpaceBetween else Arrangement.SpaceAround,
                verticalAlignment = Alignment.Top
            ) {
                for (col in 0 until columns) {
                    // Row-major order: row 1, column 2 maps to item 6.
                    val index = row * columns + col
                    if (index < shortcutItems.size) {
                        val item = shortcutItems[index]
                        val label = stringResource(item.labelRes)
                        // Every item is passed this same string as its testId.
                        val contentDesc = stringResource(R.string.shortcut_content_description)
                        NetworkGridComposeItem(
                            tint = color,
                            label = label,
                            icon = item.iconRes,
                            modifier = Modifier.weight(1f),
                            testId = contentDesc
                        ) { onClick(item.name) }
                    } else {
                        // Empty cell keeps the remaining items aligned to the grid
                        if (row > 0 || shortcutItems.size == 1) {
                            // With 6 items, the second row gets two fillers, so items 4 and 5 each
                            // take a quarter of the width under the columns above; a single item
                            // gets three fillers, while a first row of two or three items gets
                            // none and those items share the full width.
                            Box(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
