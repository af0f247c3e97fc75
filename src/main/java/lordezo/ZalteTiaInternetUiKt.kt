/*
 * Shows a dialog pinned to the bottom of the window, in which the user picks a duration and
 * confirms resuming internet access for the named person. The content slides in from the right
 * when it first composes. Before the caller is told to dismiss, it slides back out, driven by a
 * MutableTransitionState that hideAfterDelay flips. Slider moves go straight to onTimeChanged and
 * the primary button calls submitOnClick, so the caller holds the chosen minutes and decides what
 * submit does. Back press, outside taps, the top bar and the cancel button all go through the same
 * delayed dismissal.
 */
package lordezo

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import peopleui.R
import androidx.compose.material3.Text
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.slider.BaseSingleSlider
import ui.basic.DialogContent
import ui.basic.DialogTitle
import androidx.compose.ui.semantics.testTagsAsResourceId

@Composable
fun ZalteTiaInternetUi(
    color: Long,
    personName: String,
    onDismiss: () -> Unit,
    onTimeChanged: (Int) -> Unit,
    submitOnClick: () -> Unit
) {
    // Starts hidden, so the launched effect below plays the slide-in. hideAfterDelay later sets the
    // target to false to drive the exit.
    val isVisible = remember { MutableTransitionState(false) }
    // Keyed on Unit, so it runs once on first composition. Flipping the target from false to true
    // is what starts the enter slide, instead of showing the content already at rest.
    LaunchedEffect(Unit) {
        isVisible.targetState = true
    }

    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // One lambda is shared by the dialog's dismiss request, the top bar and the cancel button, so
    // each of those paths gets the same exit animation and the same guard in hideAfterDelay.
    val dismissDelayed = { hideAfterDelay(isVisible, scope, onDismiss) } //关闭本视图
    // Setting usePlatformDefaultWidth to false lets the content span the whole window width. With
    // the other DialogProperties left at their defaults, back presses and taps outside arrive at
    // onDismissRequest, which starts the animated hide rather than removing the dialog at once.
    Dialog(
        onDismissRequest = {
            dismissDelayed()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    )
    {
        (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        // The offset lambdas return the full width, so the content enters from beyond the right
        // edge and leaves the same way. The 400 ms here must stay equal to the delay in
        // hideAfterDelay.
        AnimatedVisibility(
            visibleState = isVisible,
            enter = slideInHorizontally(
                animationSpec = tween(durationMillis = 400, easing = LinearOutSlowInEasing))
                { it },
            exit = slideOutHorizontally(
                animationSpec = tween(durationMillis = 400, easing = LinearOutSlowInEasing)
            ) { it },
        ) {
            // testTagsAsResourceId exposes Compose test tags inside this subtree as resource ids,
            // so UI Automator style tests can find them.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(colorResource(id = R.color.dialog_background), RoundedCornerShape(16.dp))
                    .semantics { testTagsAsResourceId = true },
                contentAlignment = Alignment.Center
            ) {
                // Only the top corners are rounded, which fits a sheet sitting at the bottom of
                // the window.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    // With indication set to null, a tap on empty space shows no ripple, yet it
                    // still consumes the click and runs the focus clearing below.
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                //避免输入框获取系统焦点，当点击其他区域时，取消焦点
                                focusManager.clearFocus()
                                // The safe call skips hiding when no keyboard controller is
                                // available in this composition.
                                keyboardController?.hide()
                            },
                        verticalArrangement = Arrangement.Top
                    ) {
                        // A 33 by 3 dp grey bar styled as a handle. It reacts only to taps, which
                        // dismiss the dialog, and not to drags.
                        Box(
                            modifier = Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(Color.Gray, RoundedCornerShape(3.dp))
                                .clickable {
                                    dismissDelayed()
                                }
                        )

                        Spacer(modifier = Modifier.height(20.dp))

                        DialogTitle(label = stringResource(id = R.string.resume_internet_title))
                        Spacer(modifier = Modifier.height(10.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 25.dp, end = 25.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // personName is filled into the message string's format argument.
                            DialogContent(stringResource(id = R.string.resume_internet_message, personName), "")
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        // Every slider change (30 to 240 minutes in 30-minute steps) is forwarded at
                        // once, so the caller must keep the latest value for submit.
                        Text(text = stringResource(id = R.string.resume_internet_time))
                        // onTimeChanged fires only when the slider moves, so the caller's starting
                        // duration should match the initial 30. Six steps add six stops between
                        // the two ends, eight positions in all: (240 - 30) / 7 = 30 minutes apart.
                        // toInt truncates the Float toward zero, so 90.0 becomes 90.
                        BaseSingleSlider(value = 30f, valueRange = 30f..240f, steps = 6, enabled = true,
                            onValueChange = { onTimeChanged(it.toInt()) }
                        )
                        Spacer(modifier = Modifier.height(30.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Submit only calls submitOnClick and does not run the exit slide, so
                            // hiding the dialog after a submit is left to the caller.
                            FullWidthButton(
                                text = stringResource(id = R.string.resume_internet_submit),
                                iconPlacement = IconPlacement.NONE,
                                variant = ButtonVariant.PRIMARY,
                                state = ComponentState.ENABLED,
                                onClick = { submitOnClick() }
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Cancel takes the same animated path as a back press or an outside
                            // tap.
                            FullWidthButton(
                                text = stringResource(id = R.string.cancel),
                                iconPlacement = IconPlacement.NONE,
                                variant = ButtonVariant.SECONDARY,
                                state = ComponentState.ENABLED,
                                onClick = { dismissDelayed() }//取消
                            )
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}

/**
 * Can be reached from several UI paths, possibly more than once. The targetState check makes
 * repeat calls do nothing until visibility is set back to true.
 */
private fun hideAfterDelay(
    isVisible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Flipping the target first starts the exit slide at once. The coroutine only waits for it to
    // finish. A call made while the exit is under way is ignored, so onDismiss runs once. If the
    // scope is cancelled when this composable leaves composition, the pending onDismiss never runs.
    if (!isVisible.targetState) return
    isVisible.targetState = false
    // wait for the exit animation before dismissing
    scope.launch {
        // Matches the 400 ms exit tween. If the two values differ, onDismiss either removes the
        // dialog mid-slide or leaves an empty pause after the slide ends.
        delay(400)
        // By now the slide has finished, so removing the Dialog here no longer cuts the exit
        // animation short.
        onDismiss()
    }
}
