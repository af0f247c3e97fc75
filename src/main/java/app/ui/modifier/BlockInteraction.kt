package app.ui.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

/**
 * While block is true, every touch on this element and its children is consumed before they see
 * it, so nothing under it reacts (used while a request is loading).
 */
fun Modifier.blockInteraction(block: Boolean): Modifier =
    if (block) {
        this.pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
                }
            }
        }
    } else {
        this
    }
