/*
 * Builds a list row that the user drags left to uncover an action panel lying behind it. An outer
 * box stacks a fixed panel at its end under a white foreground row whose horizontal shift comes
 * from a remembered float state. Drag callbacks change that shift, and a shared index state
 * records which row owns the current swipe. When that index moves to another row, this row's
 * effect snaps it back to zero, so at most one row stays open.
 */
package swipe

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import resources.ColorIds
import app.notification.toDpOffset

/**
 * Both helpers go through the state's value, so the offset lambda and the drag callbacks read and
 * write one observed field.
 */
private fun getOffset(state: MutableState<Float>): Float {
    return state.value
}

private fun setOffset(state: MutableState<Float>, value: Float) {
    state.value = value
}

/**
 * The index identifies this row within the shared swipedItemIndex, which holds null while no row
 * is claimed.
 */
@Composable
fun SwipeList(
    index: Int,
    firstContent: @Composable () -> Unit,
    secondContent: @Composable (Modifier) -> Unit,
    swipedItemIndex: MutableState<Int?>
) {
    // Offset in pixels, kept between -200 (fully open) and 0 (closed).
    val swipeOffset = remember { mutableStateOf(0f) }

    // Close this item when another one starts being swiped
    LaunchedEffect(swipedItemIndex.value) {
        // The effect also runs on first composition, so a row that does not match the current
        // index starts closed.
        if (swipedItemIndex.value != index) {
            setOffset(swipeOffset, 0f)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        contentAlignment = Alignment.TopStart
    ) {
        // This panel never moves; it is uncovered only as the foreground row slides left over it.
        Box(
            modifier = Modifier
                .width(200.dp)
                .fillMaxHeight()
                .background(colorResource(ColorIds.swipeBackground))
                .align(Alignment.CenterEnd),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The swipe distance of 200 px, converted to dp
            secondContent(Modifier.width(IntOffset(200f.roundToInt(), 0).toDpOffset().x))
        }

        // The offset lambda reads state during placement, so dragging re-places the row without
        // recomposing its content.
        Box(
            modifier = Modifier
                .offset { IntOffset(getOffset(swipeOffset).roundToInt(), 0) }
                .fillMaxWidth()
                .background(Color.White)
                .pointerInput(index) {
                    // Keyed on index, so the gesture detector restarts if this row is given a
                    // different index.
                    detectHorizontalDragGestures(
                        onDragStart = {
                            if (swipedItemIndex.value != index) {
                                // Claiming the index makes the previously open row's effect reset
                                // that row.
                                swipedItemIndex.value = index
                                setOffset(swipeOffset, 0f)
                            }
                        },
                        onDragEnd = {
                            if (
                                getOffset(swipeOffset) > -200f / 2
                            ) {
                                // Snap rule: at release, -80 is above the -100 midpoint, so the
                                // row closes and releases the index, while -130 snaps fully open.
                                setOffset(swipeOffset, 0f)
                                swipedItemIndex.value = null
                            } else {
                                setOffset(swipeOffset, -200f)
                            }
                        },
                        onHorizontalDrag = { _, dragAmount ->
                            if (swipedItemIndex.value == index) {
                                // Drags are ignored unless this row holds the index, and the clamp
                                // keeps results in range: -190 plus a drag of -30 gives -220,
                                // stored as -200.
                                setOffset(
                                    swipeOffset,
                                    (getOffset(swipeOffset) + dragAmount).coerceIn(
                                        -200f,
                                        0f
                                    )
                                )
                            }
                        }
                    )
                },
            content = {
                firstContent()
            },
            contentAlignment = Alignment.Center
        )
    }
}
