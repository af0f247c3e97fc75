/*
 * Layers a back row behind a front row and lets a horizontal drag slide the front row left to
 * uncover it, snapping open or shut when the drag ends. All rows share one MutableState naming the
 * row being swiped; a row claims it when a drag starts, and any row that doesn't own it resets to
 * closed.
 */
package app.notification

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Container that exposes a second layer content and uncovers it through horizontal swiping.
 *
 * @param index Index used to coordinate one active swipe across all rows.
 * @param firstContent Main visible row content.
 * @param secondContent Content revealed when the first layer is swiped.
 * @param swipedItemIndex Shared state tracking which row is currently swiped open.
 */
@Composable
fun SwipeListItem(
    index: Int,
    firstContent: @Composable () -> Unit,
    secondContent: @Composable (Modifier) -> Unit,
    swipedItemIndex: MutableState<Int?>
) {
    // Serves as pixels for the drag limit and snap targets, and as dp for the back layer's width.
    val maxOffset = 200f
    // Horizontal pixel offset of the front layer, from 0 (closed) to -maxOffset (fully open);
    // negative values move it left.
    var swipeOffset by remember { mutableStateOf(0f) }
    // Keyed on the shared owner, so when another row claims it or it is cleared, this row snaps
    // shut; the owner keeps its offset.
    LaunchedEffect(swipedItemIndex.value) {
        if (swipedItemIndex.value != index) {
            swipeOffset = 0f
        }

    }
    // IntrinsicSize.Max makes the row as tall as its tallest child, so the back layer can fill the
    // front content's height.
    Box(
        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Max),
        contentAlignment = Alignment.TopStart,
    ) {
        // Declared first so it draws beneath the front layer, and aligned to the end edge so
        // sliding the front left uncovers it.
        Box(
            modifier = Modifier
                .width(maxOffset.dp)
                .fillMaxHeight()
                .align(alignment = Alignment.CenterEnd),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The width passed in is 200 px converted to dp, the farthest the front layer can
            // slide.
            secondContent(
                Modifier.width(IntOffset(maxOffset.roundToInt(), 0).toDpOffset().x)
            )
        }

        Box(
            modifier = Modifier
                .offset { IntOffset(swipeOffset.roundToInt(), 0) }
                .fillMaxWidth()
                .pointerInput(index) {
                    // The pointerInput is keyed on index, so this detector restarts if the row's
                    // index changes.
                    detectHorizontalDragGestures(
                        onDragStart = { _ ->
                            if (swipedItemIndex.value != index) {
                                // Claiming the shared state makes other rows close, and this row
                                // starts its drag from 0.
                                swipedItemIndex.value = index
                                swipeOffset = 0f
                            }
                        },
                        onDragEnd = {
                            if (swipeOffset > -maxOffset / 2) {
                                // Released short of halfway, for example -80 > -100, so the row
                                // closes and gives up ownership.
                                swipeOffset = 0f
                                swipedItemIndex.value = null
                            } else {
                                // Past halfway, for example -130, it jumps to -200 without
                                // animation and keeps ownership, so it stays open.
                                swipeOffset = -maxOffset
                            }
                        },
                        onHorizontalDrag = { _, dragAmount ->
                            if (swipedItemIndex.value == index) {
                                // Only the owner moves, and the sum is clamped: -190 + -30 = -220
                                // becomes -200.
                                swipeOffset = (swipeOffset + dragAmount).coerceIn(-maxOffset, 0f)
                            }
                        }
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            firstContent()
        }
    }
}

/**
 * Converts each pixel component with this density, so at density 2, IntOffset(200, 0) becomes an x
 * of 100dp.
 */
fun Density.intOffsetToDpOffset(offset: IntOffset): DpOffset =
    DpOffset(offset.x.toDp(), offset.y.toDp())

/**
 * Composable only because it reads LocalDensity.current, so it can be called only during
 * composition.
 */
@Composable
fun IntOffset.toDpOffset(): DpOffset =
    LocalDensity.current.intOffsetToDpOffset(this)
