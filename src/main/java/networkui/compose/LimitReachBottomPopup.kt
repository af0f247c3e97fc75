/*
 * Shows a bottom-anchored dialog telling the user a limit has been reached, with a handle, a
 * title, a message and a submit button. A MutableTransitionState shared by the composable and the
 * helper functions drives the slide-up on entry and the slide-down on exit. Every dismissal path
 * (back or outside tap, handle tap, button tap) goes through dismissPopup and then hideAfterDelay.
 * That helper hides the content first and calls onDismiss later. The dialog window stays until the
 * caller stops composing it in response to onDismiss.
 */
package networkui.compose

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.basic.PopupSubTitleTextStart
import ui.basic.PopupSubmitButton
import ui.basic.centerTextWithIcon
import networkui.R

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LimitReachBottomPopup(
    brandColor: Color, onDismiss: () -> Unit
) {
    // Starts hidden and is shown on first composition; hideAfterDelay flips the target to false to run the slide-out.
    val showPopup = remember { MutableTransitionState(false) }

    // Setting the target after the first frame makes AnimatedVisibility run the enter animation. A
    // state created already visible would appear without sliding.
    LaunchedEffect(Unit) { showPopup.targetState = true }
    // This scope is tied to this composition, so the delayed onDismiss is cancelled if the popup
    // leaves composition before the delay ends.
    val scope = rememberCoroutineScope()

    // The string is read here because the semantics block below is not a composable context and
    // cannot call stringResource.
    val closeDesc = stringResource(R.string.popup_handle_description)
    // Turning off the platform default width and giving the dialog window bottom gravity lets the
    // sheet span the screen and rest on its bottom edge.
    Dialog(
        onDismissRequest = { dismissPopup(showPopup, scope, onDismiss) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        // The offset lambda returns the full content height. A 300 px tall sheet therefore starts
        // and ends 300 px below its resting place, so it slides fully off screen.
        AnimatedVisibility(
            visibleState = showPopup,
            enter = slideInVertically(animationSpec = tween(durationMillis = 300, easing = LinearEasing)) { it },
            exit = slideOutVertically(animationSpec = tween(durationMillis = 300, easing = LinearEasing)) { it }
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomCenter)
                    .background(
                        colorResource(R.color.popup_background), RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp)
                    )
                    .semantics {
                        // This exposes test tags as resource ids, so UI automation tools outside
                        // Compose can find the sheet's children.
                        testTagsAsResourceId = true
                    }) {
                Column(
                    modifier = Modifier.padding(16.dp)
                ) {
                    // This 33 by 3 dp bar is the drag-handle style close control. It is clickable
                    // and has an accessibility label because it has no text.
                    Box(
                        modifier = Modifier
                            .width(33.dp)
                            .height(3.dp)
                            .align(Alignment.CenterHorizontally)
                            .background(Color.Gray, RoundedCornerShape(3.dp))
                            .semantics { contentDescription = closeDesc }
                            .clickable { dismissPopup(showPopup, scope, onDismiss) }
                    )

                    Spacer(modifier = Modifier.height(30.dp))

                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        centerTextWithIcon(stringResource(R.string.limit_reach_title))
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    PopupSubTitleTextStart(
                        stringResource(R.string.limit_reach_message), stringResource(id = R.string.delete_txt)
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(43.dp)
                    ) {
                        // Both strings go to the shared submit button, and a tap on it closes the
                        // popup the same way as the other paths.
                        PopupSubmitButton(
                            brandColor,
                            stringResource(R.string.limit_reach_primary_text),
                            stringResource(R.string.limit_reach_secondary_text),
                            onClick = {
                                dismissPopup(showPopup, scope, onDismiss)
                            })
                    }

                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }
}

/**
 * All three dismissal routes call this single entry point, so any change to closing behaviour only
 * needs to happen here and in hideAfterDelay.
 */
private fun dismissPopup(
    showPopup: MutableTransitionState<Boolean>, scope: CoroutineScope, onDismiss: () -> Unit
) {
    hideAfterDelay(showPopup, scope, onDismiss)
}

// Starts the exit animation and dismisses the dialog once it has had time to finish.
private fun hideAfterDelay(
    showPopup: MutableTransitionState<Boolean>, scope: CoroutineScope, onDismiss: () -> Unit
) {
    // After the first call the target is already false, so repeated taps during the exit return
    // here and onDismiss is scheduled only once. A request that arrives before the LaunchedEffect
    // has set the target to true also returns here.
    if (!showPopup.targetState) return
    showPopup.targetState = false
    scope.launch {
        // At 400 ms this delay outlasts the 300 ms slide-out, so the sheet is off screen before
        // the caller removes the dialog.
        delay(400)
        onDismiss()
    }
}
