/*
 * Shows a modal confirmation dialog with a title, a message, a positive button and an optional
 * negative button. It uses a shared MutableTransitionState<Boolean> as a gate. Every button tap
 * and every dismiss request goes through dismissAfterDelay. That function closes the gate, waits
 * in a coroutine from the composable's remembered scope, runs the chosen callback and then reopens
 * the gate. The caller must remove the dialog from composition inside its callbacks; nothing here
 * takes it off screen.
 */
package dialog

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.DividerColor
import ui.R
import ui.basic.DialogTitle
import ui.basic.DialogContent
import ui.basic.dialogNegativeButton
import ui.basic.dialogPositiveButton

@Composable
fun GenericDialog(
    title: String,
    message: String,
    positiveButtonText: String,
    negativeButtonText: String = "",
    color: Color = colorResource(R.color.dialog_button_color),
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
) {
    // A true target state means taps are accepted. remember keeps the same gate across
    // recompositions, so a closed gate stays closed while its delay runs.
    val showState = remember { MutableTransitionState(true) }

    // The key Unit never changes, so this runs once each time the dialog enters composition and
    // opens the gate.
    LaunchedEffect(Unit) {
        showState.targetState = true
    }

    // This scope is cancelled when GenericDialog leaves composition. If that happens within the
    // 400 ms delay, the pending callback does not run.
    val scope = rememberCoroutineScope()

    // A dismiss request uses the same gate as a tap and runs the positive callback, not the
    // negative one.
    Dialog(
        onDismissRequest = {
            dismissAfterDelay(showState, scope, onPositiveClick)
        },
        properties = DialogProperties(
            dismissOnClickOutside = false,
            dismissOnBackPress = false,
            usePlatformDefaultWidth = false
        ),
    ) {
        // usePlatformDefaultWidth = false lets fillMaxWidth span the whole window. The 15 dp
        // padding comes before the clip, so the rounded card is inset from the window edges.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(15.dp)
                .clip(RoundedCornerShape(10.dp))
                .semantics {
                    // Marks the card so accessibility services finish traversing its title,
                    // message and buttons before moving to other elements.
                    isTraversalGroup = true
                },
            colors = CardColors(
                containerColor = Color.White,
                contentColor = Color.White,
                disabledContainerColor = Color.White,
                disabledContentColor = Color.White
            ),
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(15.dp))
                DialogTitle(title)
                DialogContent(message, stringResource(R.string.dialog_message_description))
                HorizontalDivider(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth(),
                    thickness = 1.dp,
                    color = DividerColor
                )
                // IntrinsicSize.Min sizes the row to its tallest button, which gives the
                // VerticalDivider a definite height to fill.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An empty label leaves out both the negative button and its divider. The
                    // positive button, weighted 1f, then takes the full row width.
                    if (negativeButtonText.isNotEmpty()) {
                        dialogNegativeButton(
                            label = negativeButtonText,
                            color = color,
                            negativeBtnTestId = stringResource(R.string.dialog_negative_button_description),
                            modifier = Modifier.weight(1f),
                            onPositiveButtonClick = { dismissAfterDelay(showState, scope, onNegativeClick) }
                        )
                        VerticalDivider(
                            modifier = Modifier
                                .width(1.dp),
                            color = DividerColor
                        )
                    }
                    // With both buttons present, each has weight 1f, so each gets half of the row
                    // width, less the 1 dp divider.
                    dialogPositiveButton(
                        label = positiveButtonText,
                        color = color,
                        positiveBtnTestId = stringResource(R.string.dialog_positive_button_description),
                        modifier = Modifier.weight(1f),
                        onPositiveButtonClick = { dismissAfterDelay(showState, scope, onPositiveClick) }
                    )
                }
            }
        }
    }
}

// Hides the dialog, then runs the click callback after a short delay.
private fun dismissAfterDelay(
    showState: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onClick: () -> Unit
) {
    // A tap while the callback is pending is ignored; the dialog takes taps again once it has run.
    if (!showState.targetState) return
    // Example: a tap at 0 ms closes the gate, a second tap at 200 ms returns early, the callback
    // runs at 400 ms and the gate reopens right after it.
    showState.targetState = false
    scope.launch {
        delay(400)
        onClick()
        showState.targetState = true
    }
}
