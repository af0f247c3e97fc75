/*
 * Shows a bottom-anchored dialog that slides up from the bottom of the screen with a title, a
 * description, a submit button and a cancel button. Back presses, outside taps, the grab handle
 * and the cancel button all go through dismissAfterDelayOrImmediately, which plays the slide-out
 * first and calls onDismiss afterwards. The submit button only reports to submitOnClick and leaves
 * closing the dialog to the caller. The enter and exit animations and the dismiss delay all use
 * 400 ms, so they have to be changed together.
 */
package lordezo

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import peopleres.ColorRes
import resources.StringRes
import ui.basic.PopUpCancelBtn
import ui.basic.PopupSubmitButton
import ui.basic.popUpCenteredText
import ui.basic.popUpDescriptionText
import androidx.compose.ui.semantics.testTagsAsResourceId

@Composable
fun InternetAccessResumeUi(
    buttonColor: Long,
    onDismiss: () -> Unit,
    submitOnClick: (Boolean) -> Unit
) {
    // Remembered so it survives recomposition; it starts true, nothing in this file changes it,
    // and it is the value passed to submitOnClick.
    val submitVisible by remember { mutableStateOf(true) }
    // Starting at false and switching to true after the first composition makes AnimatedVisibility
    // play the enter slide instead of showing the content at once.
    val animVisibleState = remember { MutableTransitionState(false) }

    // Keyed on Unit, so the effect runs once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        animVisibleState.targetState = true
    }

    // The scope is tied to this composable, so a pending dismiss coroutine is cancelled if the
    // composable leaves composition before its delay ends.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Back presses and outside taps are sent through the helper so the exit slide plays before
    // removal; turning off the platform default width lets the card span the full screen width.
    Dialog(
        onDismissRequest = { dismissAfterDelayOrImmediately(animVisibleState, scope, onDismiss) },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The cast depends on the parent of the dialog's content view being Compose's dialog
        // window; setting the window gravity to BOTTOM is what pins the sheet to the bottom edge.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        // Both slides are offset by the content's full height, so the sheet enters from just below
        // the screen and leaves to the same place, taking 400 ms each way.
        AnimatedVisibility(
            visibleState = animVisibleState,
            enter = slideInVertically(
                animationSpec = tween(durationMillis = 400, easing = FastOutSlowInEasing),
                initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = 400, easing = FastOutSlowInEasing),
                targetOffsetY = { fullHeight -> fullHeight }
            )
        ) {
            // testTagsAsResourceId exposes the test tags inside this box as resource ids to UI
            // Automator based tests.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(colorResource(ColorRes.CardBackground), RoundedCornerShape(16.dp))
                    .semantics { testTagsAsResourceId = true }
            ) {
                // Only the top corners are rounded, so the card reads as a sheet attached to the
                // bottom edge.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(Color.White)
                ) {
                    // A remembered interaction source with no indication means taps on empty parts
                    // of the column show no ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // A tap on the sheet background clears text focus and hides the
                                // keyboard; the controller can be null, hence the safe call.
                                focusManager.clearFocus()
                                keyboardController?.hide()
                            }
                    ) {
                        // A 33 by 3 dp grab handle, centred horizontally; tapping it closes the
                        // sheet through the same animated path as cancel.
                        Box(
                            modifier = Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(
                                    Color.Gray,
                                    RoundedCornerShape(3.dp)
                                )
                                .clickable {
                                    dismissAfterDelayOrImmediately(animVisibleState, scope, onDismiss)
                                }
                        )
                        Spacer(modifier = Modifier.height(20.dp))

                        popUpCenteredText(
                            label = stringResource(StringRes.InternetAccessResumeTitle),
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        // The 25 dp side insets make the description narrower than the title.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 25.dp, end = 25.dp)
                        ) {
                            popUpDescriptionText(
                                label = stringResource(StringRes.InternetAccessResumeDescription),
                            )
                        }

                        Spacer(modifier = Modifier.height(30.dp))

                        Box(Modifier.fillMaxWidth().height(43.dp)) {
                            PopupSubmitButton(
                                color = Color(buttonColor),
                                label = stringResource(StringRes.InternetAccessResumeSubmit),
                                saveBtnTestId = ""
                            ) {
                                // Submitting does not dismiss the sheet; the caller decides
                                // whether to close it.
                                submitOnClick(submitVisible)
                            }
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        Box(Modifier.fillMaxWidth().height(43.dp)) {
                            PopUpCancelBtn(
                                color = Color(buttonColor),
                                label = stringResource(StringRes.Cancel),
                                cancelBtnTestId = stringResource(StringRes.Cancel),
                            ) {
                                // Cancel uses the same animated dismiss as the handle and the back
                                // press.
                                dismissAfterDelayOrImmediately(animVisibleState, scope, onDismiss)
                            }
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}

// Starts the slide-out animation and calls onDismiss once it has had time to finish.
private fun dismissAfterDelayOrImmediately(
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Setting the target to false starts the slide-out exit animation of the AnimatedVisibility.
    // A call made while the exit is already under way is ignored, so onDismiss runs once.
    if (!visible.targetState) return
    visible.targetState = false
    // The delay runs in the composable's scope rather than blocking the caller, so the exit
    // animation keeps running while it waits.
    scope.launch {
        // 400 ms matches the tween duration of the exit slide; if one value changes, the other
        // must change too, or onDismiss will fire before the slide ends or after a pause.
        delay(400)
        // If the scope was cancelled during the delay, this line is never reached and onDismiss is
        // not called.
        onDismiss()
    }
}
