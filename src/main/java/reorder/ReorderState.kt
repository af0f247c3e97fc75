/*
 * Tracks one drag in a LazyColumn and swaps rows as the dragged row crosses a neighbour.
 * rememberReorderState keeps one ReorderState per LazyListState, and each ReorderableItem reads
 * draggingKey and dragOffset to lift and shift its own row. Calls must come as onDragStart, then
 * onDrag for each move, then onDragEnd; onDrag does nothing before a start or after an end.
 */
package reorder

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.zIndex

/**
 * Drag-to-reorder state of a LazyColumn. The dragged row is found by its key; when it passes the
 * middle of a neighbour, onSwap gets both rows and the drag goes on from the new place.
 */
class ReorderState(
    val listState: LazyListState,
    private val onSwap: () -> ((LazyListItemInfo, LazyListItemInfo) -> Unit)
) {
    var draggingKey by mutableStateOf<Any?>(null)
        private set
    var dragOffset by mutableFloatStateOf(0f)
        private set

    fun onDragStart(key: Any) {
        draggingKey = key
        dragOffset = 0f
    }

    fun onDrag(deltaY: Float) {
        val key = draggingKey ?: return
        dragOffset += deltaY
        val items = listState.layoutInfo.visibleItemsInfo
        val current = items.firstOrNull { it.key == key } ?: return
        // Centre of the dragged row as drawn: offset 100, size 60 and drag 40 give 100 + 40 + 30 =
        // 170.
        val middle = current.offset + dragOffset + current.size / 2f
        val target = items.firstOrNull {
            // Only the next row in the drag direction can be a target, and only once the centre is
            // strictly inside it; a zero offset looks upward.
            it.key != key && it.index == current.index + (if (dragOffset > 0) 1 else -1) &&
                middle > it.offset && middle < it.offset + it.size
        } ?: return
        onSwap()(current, target)
        // The row now sits at the target's old place, so the offset shrinks by the jump to keep it
        // under the finger: from offset 100 to a target at 160, a drag of 70 becomes 70 - 60 = 10.
        dragOffset += (current.offset - target.offset).toFloat()
    }

    fun onDragEnd() {
        draggingKey = null
        dragOffset = 0f
    }
}

@Composable
fun rememberReorderState(
    listState: LazyListState = rememberLazyListState(),
    onSwap: (from: LazyListItemInfo, to: LazyListItemInfo) -> Unit
): ReorderState {
    val swap = rememberUpdatedState(onSwap)
    // The lambda reads swap.value on each swap, so a newer onSwap is used without rebuilding the
    // state; a new listState builds a new state and drops any drag in progress.
    return remember(listState) { ReorderState(listState) { swap.value } }
}

/** A row of the reorderable list; content gets whether it is dragged and its drag offset. */
@Composable
fun LazyItemScope.ReorderableItem(
    state: ReorderState,
    key: Any?,
    content: @Composable (isDragging: Boolean, offset: Float) -> Unit
) {
    val dragging = key != null && state.draggingKey == key
    val offset = if (dragging) state.dragOffset else 0f
    // zIndex draws the dragged row above its neighbours, and translationY moves it in drawing
    // only, so the offsets onDrag reads from layoutInfo are unchanged.
    val modifier = if (dragging) Modifier.zIndex(1f).graphicsLayer { translationY = offset } else Modifier
    androidx.compose.foundation.layout.Box(modifier = modifier) {
        content(dragging, offset)
    }
}
