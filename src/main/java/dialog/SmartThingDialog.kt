/*
 * Shows a full-width modal card with a title, a message, a tappable link and one positive button,
 * all colored by the given accent color. Visibility lives in a remembered MutableTransitionState
 * that AnimatedVisibility watches. Both the positive button and the dialog's dismiss request go
 * through dismiss, which hides the card first and runs onPositiveClick 400 ms later on the
 * composition's coroutine scope. The link calls onNegativeClick directly. The caller must remove
 * the dialog from composition inside onPositiveClick, or the card comes back.
 */
package dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ui.basic.dialogPositiveButton
import ui.basic.DialogTitle
import ui.basic.linkingTextSmartThing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.appFontFamily as AppFontFamily
import theme.DividerColor
import theme.TextColor
import uitoolkit.R

/**
 * The opt-in is needed for testTagsAsResourceId in the card's semantics block.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SmartThingDialog(
    title: String,
    message: String,
    linkingText: String,
    positiveButtonText: String,
    color: Color = colorResource(R.color.accent),
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit = {}
) {
    // The card starts with current and target both true, so it shows without an enter animation on
    // first display.
    val visible = remember { MutableTransitionState(true) }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once when the dialog enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        visible.targetState = true
    }

    // Back press and outside taps are turned off, so the positive button is the normal way out.
    // Any dismiss request still takes the same delayed path and ends in onPositiveClick.
    Dialog(
        onDismissRequest = { dismiss(visible, scope, onPositiveClick) },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {

        // When targetState goes false the card plays its exit animation. The Dialog window stays
        // until the caller stops composing it.
        AnimatedVisibility(visibleState = visible) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(15.dp)
                .clip(shape = RoundedCornerShape(10.dp))
                .semantics {
                    // Makes test tags inside the card visible as resource ids to UI test tools.
                    testTagsAsResourceId = true
                },
            colors = CardColors(
                containerColor = Color.White,
                contentColor = Color.White,
                disabledContainerColor = Color.White,
                disabledContentColor = Color.White
            ),
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(15.dp))

                DialogTitle(label = title)
                // stringResource is composable, so it is read here and not inside the semantics
                // lambda.
                val messageDescription = stringResource(R.string.message_description)
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(start = 18.dp, top = 5.dp, end = 18.dp)
                        .semantics {
                            contentDescription = messageDescription
                        },
                    color = TextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFontFamily,
                    textAlign = TextAlign.Center,
                )

                Spacer(modifier = Modifier.height(10.dp))
                // onNegativeClick goes straight to the link. It runs at once, with no hide
                // animation and no double-tap guard.
                linkingTextSmartThing(
                    color = color,
                    label = linkingText,
                    stringResource(R.string.link_description),
                    onNegativeClick
                )

                Divider(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth(),
                    thickness = 1.dp,
                    color = DividerColor,
                )
                // The row takes its children's minimum intrinsic height, and weight(1f) lets the
                // single button fill the width.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    dialogPositiveButton(
                        label = positiveButtonText,
                        color = color,
                        positiveBtnTestId = stringResource(R.string.button_description),
                        modifier = Modifier.weight(1f),
                    ) {
                        dismiss(van = visible, scope, onPositiveClick)
                    }
                }
            }

        }
        }
    }
}

/**
 * Public entry point shared by the button and onDismissRequest; it only forwards to
 * dismissWithDelay.
 */
fun dismiss(
    van: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onAction: () -> Unit
) {
    dismissWithDelay(van, scope, onAction)
}

/**
 * A tap while onAction is pending is ignored, so two quick taps run it once; the dialog takes taps
 * again once it has run.
 */
private fun dismissWithDelay(
    van: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onAction: () -> Unit
) {
    // For example, the first tap sees target true, sets it false and schedules onAction. A second
    // tap 100 ms later sees false and returns.
    if (!van.targetState) return
    // Set the visibility target to hidden
    van.targetState = false

    // Call the action after 400 ms
    scope.launch {
        // The wait lets the exit animation play before onAction runs.
        delay(400)
        onAction()
        // If the caller keeps the dialog composed after onAction, this animates the card back in
        // and re-arms the guard.
        van.targetState = true
    }
}
