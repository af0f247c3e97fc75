/*
 * Shows a troubleshooting bottom sheet: a full-width Dialog pinned to the bottom of the screen
 * that slides up when it opens and slides down before it closes. A remembered
 * MutableTransitionState is the only shared state. It starts false and is set true once, which
 * plays the enter slide. Both the dialog's own dismiss request and the cancel button call
 * dismissAfterDelay. That helper sets the state to false and calls onDismiss only after the 400 ms
 * exit tween has had time to finish, so the sheet is still composed while it slides away.
 */
package router.setup.ui

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import app.R
import commonui.R as CommonR
import theme.appFontFamily as interFontFamily
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.basic.PopUpCancelBtn
import onboard2.NormalText
import texts.coloredText

@Composable
fun TroubleShootingPopupWindow(
    color: Color,
    onDismiss: () -> Unit
) {
    // It starts false so that AnimatedVisibility sees a change from false to true and runs the
    // enter slide; if it started true, the sheet would appear in place without moving. remember
    // keeps this one instance across recompositions, which dismissAfterDelay relies on when it
    // reads and writes it.
    val visible = remember { MutableTransitionState(false) }
    // Keyed on Unit, this effect runs once when the composable enters composition, so
    // recompositions do not replay the opening slide.
    LaunchedEffect(Unit)   { visible.targetState = true }
    // This scope belongs to this composition. A pending dismissal coroutine is cancelled if the
    // composable leaves composition before its delay ends, and onDismiss is then not called from
    // it.
    val scope = rememberCoroutineScope()

    // Bottom sheet effect using Dialog
    Dialog(onDismissRequest = { dismissAfterDelay(visible, scope, onDismiss) }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The Dialog hosts its content in a view whose parent implements DialogWindowProvider. The
        // cast reaches the platform Window so that its gravity can be changed.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        // Bottom gravity, together with usePlatformDefaultWidth = false, turns the dialog into a
        // full-width sheet anchored to the screen's bottom edge rather than a centred box.
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        // The offsets are measured against the sheet's own height. For example, a 600 px tall
        // sheet enters from +600 and moves to 0 over 400 ms, and exits from 0 back to +600. This
        // 400 ms must stay equal to the delay in dismissAfterDelay.
        AnimatedVisibility(
            visibleState = visible,
            enter = slideInVertically(
                animationSpec = tween(400, easing = FastOutSlowInEasing),
                initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                animationSpec = tween(400, easing = FastOutSlowInEasing),
                targetOffsetY = { fullHeight -> fullHeight }
            )
        ) {
            // Main container of the bottom sheet
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(
                        colorResource(CommonR.color.popup_background),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics {
                        // Accessibility services read everything inside the sheet as one group
                        // before moving to any other element.
                        isTraversalGroup = true
                    }
            ) {
                // Card containing the content
                val red = colorResource(id = R.color.card_background)
                // All four CardColors slots use the same colour, so the inherited content colour
                // equals the background. Each child therefore passes its own colour, and any new
                // child should do the same.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp), // Rounded corners only on top
                    colors = CardColors(
                        containerColor = red,
                        contentColor = red,
                        disabledContainerColor = red,
                        disabledContentColor = red
                    )
                ) {
                    // Add padding around the content
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Add top margin
                        Spacer(modifier = Modifier.height(20.dp))

                        // Title
                        Text(
                            text = stringResource(R.string.troubleshooting_title),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            color = colorResource(id = R.color.title_text),
                            textAlign = TextAlign.Start,
                            style = TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = interFontFamily
                            )
                        )

                        // Add spacing after the title
                        Spacer(modifier = Modifier.height(16.dp))

                        // Instructions
                        val blue = R.color.body_text
                        // The step number is prepended in code ("1. " followed by the resource
                        // text), so the string resource itself should not contain a number. blue
                        // holds a resource id, not a Color, and is resolved through colorResource
                        // at each use.
                        NormalText(
                            text = "1. ${stringResource(R.string.troubleshooting_step_1)}",
                            color = colorResource(id = blue)
                        )

                        // Add spacing between instructions
                        Spacer(modifier = Modifier.height(16.dp))

                        // Same pattern as step one, with "2. " prepended. Any further steps would
                        // need their numbers written the same way.
                        NormalText(
                            text = "2. ${stringResource(R.string.troubleshooting_step_2)}",
                            color = colorResource(id = blue)
                        )

                        // Add spacing after the last instruction
                        Spacer(modifier = Modifier.height(20.dp))

                        // Colored text description
                        Text(
                            text = stringResource(R.string.troubleshooting_subtitle),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            color = colorResource(id = R.color.title_text),
                            textAlign = TextAlign.Start,
                            style = TextStyle(
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = interFontFamily
                            )
                        )

                        // Add spacing between colored text items
                        Spacer(modifier = Modifier.height(16.dp))

                        // Colored text item
                        coloredText(text = stringResource(R.string.troubleshooting_item_1), color = colorResource(id = R.color.item_color_1))

                        // Add spacing between colored text items
                        Spacer(modifier = Modifier.height(16.dp))

                        // Colored text item
                        coloredText(text = stringResource(R.string.troubleshooting_item_2), color = colorResource(id = R.color.item_color_2))

                        // Add spacing between colored text items
                        Spacer(modifier = Modifier.height(16.dp))

                        // Colored text item
                        coloredText(text = stringResource(R.string.troubleshooting_item_3), color = colorResource(id = R.color.item_color_3))

                        // Add spacing between colored text items
                        Spacer(modifier = Modifier.height(16.dp))

                        // Colored text item
                        coloredText(text = stringResource(R.string.troubleshooting_item_4), color = colorResource(id = R.color.item_color_4))

                        // Add spacing after the last colored text item
                        Spacer(modifier = Modifier.height(5.dp))

                        // Additional text
                        Text(
                            text = stringResource(R.string.troubleshooting_note),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            color = colorResource(id = blue),
                            textAlign = TextAlign.End,
                            style = TextStyle(
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = interFontFamily
                            )
                        )

                        // Add spacing before the button
                        Spacer(modifier = Modifier.height(30.dp))

                        // Button
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                        ){
                            // The color parameter of this composable is used only for this button.
                            // The click goes through the same dismissAfterDelay path as the
                            // dialog's dismiss request, so the back button, an outside tap and
                            // cancel all animate out the same way.
                            PopUpCancelBtn(
                                color = color,
                                label = stringResource(CommonR.string.cancel),
                                cancelBtnTestId = stringResource(R.string.troubleshooting_deny),
                                onClick = { dismissAfterDelay(visible, scope, onDismiss) }
                            )
                        }

                        // Add spacing after the button
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}

/**
 * Plays the exit slide, then closes. A request made while the exit is already under way is
 * ignored, so onDismiss runs once.
 */
private fun dismissAfterDelay(visible: MutableTransitionState<Boolean>, scope: CoroutineScope, onDismiss: () -> Unit) {
    // A second request during the exit, such as a double tap or a tap plus a back press, finds the
    // target already false and returns, so only one coroutine is launched and onDismiss runs once.
    if (!visible.targetState) return
    // Changing the target before closing lets AnimatedVisibility play the slide-out while the
    // Dialog is still composed.
    visible.targetState = false /* 1 ▸ start exit animation */
    // The wait runs in a coroutine so that the click or dismiss handler returns at once instead of
    // blocking the UI thread.
    scope.launch {
        // 400 ms matches both tween durations above. If onDismiss ran sooner, the sheet could
        // disappear partway through its slide.
        delay(400)      /* 2 ▸ wait until it’s finished */
        // Nothing in this composable removes the Dialog. It stays on screen, invisible after the
        // exit, until the owner of onDismiss stops composing TroubleShootingPopupWindow.
        onDismiss()     /* 3 ▸ close dialog window      */
    }
}
