/*
 * Shows the priority list inside a Scaffold whose top bar holds back and info buttons. The rows
 * come from items.value, which is read during composition, so the list redraws when the caller
 * replaces that value. Each row runs its own long-press drag detector and only turns the total
 * vertical drag into a target index on release. The composable never reorders anything itself: the
 * caller must apply the move in onItemDrag and update items, and onItemsDragComplete follows.
 */
package networkui.compose

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import priorities.model.CategoryEntry
import res.R
import kotlin.math.roundToInt

/**
 * Default priority page: the traffic categories in priority order. A long press and drag moves a
 * row; onItemDrag gets the from and to index and onItemsDragComplete follows once the drag ends.
 */
@Composable
fun DefaultPriorityUi(
    primaryColor: Color,
    onBackPressed: () -> Unit,
    onItemsDragComplete: () -> Unit,
    items: MutableState<List<CategoryEntry>>,
    onItemDrag: (Int, Int) -> Unit,
    onClickInfo: () -> Unit,
) {
    // System-bar insets are applied to the whole Scaffold, and its content then uses
    // paddingValues, so neither the bars nor the top app bar overlap the list.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(stringResource(R.string.default_priority_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackPressed) { Icon(Icons.Filled.ArrowBack, null, tint = primaryColor) }
                },
                actions = {
                    IconButton(onClick = onClickInfo) { Icon(Icons.Filled.Info, null, tint = primaryColor) }
                }
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // The subtitle sits outside the scrolling column, so it stays fixed while the rows
            // scroll.
            Text(
                stringResource(R.string.default_priority_subtitle),
                modifier = Modifier.padding(16.dp)
            )
            // Only this inner column scrolls.
            Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                // dragged is a plain local captured by that row's gesture lambdas, not Compose
                // state, so updating it mid-drag causes no recomposition.
                items.value.forEachIndexed { index, item ->
                    var dragged = 0f
                    Text(
                        text = item.name ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("priority_$index")
                            .pointerInput(index) {
                                // The drag amount is in pixels, so 56 dp is converted with toPx to
                                // match. Example: a 120 dp drag down from index 1 gives 120/56 ≈
                                // 2.14, rounded to 2, so the target is 3; 30 dp up gives −0.54,
                                // rounded to −1. The result is clamped to the list. An empty list
                                // has no rows to drag, so the clamp never meets an upper bound
                                // below 0.
                                detectDragGesturesAfterLongPress(
                                    onDragStart = { dragged = 0f },
                                    onDrag = { _, amount -> dragged += amount.y },
                                    onDragEnd = {
                                        // Rows are 56 dp high; the drop index follows the distance dragged.
                                        val to = (index + (dragged / 56.dp.toPx()).roundToInt())
                                            .coerceIn(0, items.value.size - 1)
                                        if (to != index) {
                                            // The move is reported first and completion second; a
                                            // release that rounds back to the same index reports
                                            // neither.
                                            onItemDrag(index, to)
                                            onItemsDragComplete()
                                        }
                                    }
                                )
                            }
                            .padding(horizontal = 16.dp, vertical = 18.dp)
                    )
                    // A divider follows every row, the last included.
                    HorizontalDivider()
                }
            }
        }
    }
}
