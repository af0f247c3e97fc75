/*
 * Shows a forgot-password form as a sheet pinned to the bottom of a Compose Dialog. The sheet
 * slides up when it opens and slides down before it is removed. The composable keeps the typed
 * email in local state and passes each edit to emailValidator, passes location picks to
 * onLocationChanged and passes submit taps to submitOnClick. The outside tap or back press, the
 * handle bar and the cancel button all go through dismissDialog, which shares visibleState with
 * AnimatedVisibility. dismissDialog calls onDismiss only after the 400 ms exit animation, so the
 * caller should keep the dialog composed until then.
 */
package app.login.ui

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.FastOutSlowInEasing
import app.login.R
import app.login.MainState as FormState
import app.validation.UiText
import ui.basic.PopUpCancelBtn
import ui.basic.PopUpDropDownMenu
import ui.basic.PopUpEmailInput
import ui.basic.PopupSubmitButton
import ui.basic.popUpCenteredText
import ui.basic.popUpDescriptionText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The opt-in is needed for testTagsAsResourceId, which is an experimental Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ForgotPasswordBottomDialog(
    buttonColor: Color,
    emailError: UiText?,
    emailValidator: (String) -> Unit,
    onDismiss: () -> Unit,
    onLocationChanged: (String) -> Unit,
    submitOnClick: () -> Unit
) {
    // Only the email field of this state is used. It survives recomposition but starts empty each
    // time the dialog enters composition.
    var form by remember { mutableStateOf(FormState()) }
    // The state starts hidden so the first frame draws nothing. The effect below then moves it to
    // visible, which plays the slide-in. If it started as true, the sheet would appear without any
    // enter animation.
    val visibleState = remember {
        MutableTransitionState(false)
    }

    // The Unit key runs this only once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) {
        visibleState.targetState = true
    }

    // This scope is tied to this composable. If the dialog leaves composition during the 400 ms
    // delay, the pending onDismiss coroutine is cancelled and never runs.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The string is read here because stringResource is composable and cannot be called inside the
    // non-composable semantics block below.
    val contentDescription = stringResource(R.string.forgot_password_handle_description)

    // Turning off the platform default width lets the sheet span the full width of the screen.
    Dialog(
        onDismissRequest = {
            dismissDialog(visibleState, scope, onDismiss)
        }, properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The content view's parent is the dialog's window layout, which implements
        // DialogWindowProvider. Setting its gravity to BOTTOM anchors the window to the screen's
        // bottom edge. The setter runs again on each recomposition of this block.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        // Both offset lambdas return the full height "it". The sheet starts, or ends, exactly its
        // own height below its resting place. The 400 ms tweens must match the delay in
        // dismissDialog.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInVertically(animationSpec = tween(durationMillis = 400, easing = FastOutSlowInEasing)) { it },
            exit = slideOutVertically(tween(400, easing = FastOutSlowInEasing)) { it }
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        color = colorResource(R.color.forgot_password_dialog_background),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics {
                        // Lets UI tests find test tags as resource ids.
                        testTagsAsResourceId = true
                    }
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp)
                ) {
                    // Tapping empty space in the form clears focus and hides the keyboard. The
                    // null indication means no ripple is shown, and child inputs still handle
                    // their own taps.
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { focusManager.clearFocus(); keyboardController?.hide() },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // This is a 33 by 3 dp handle bar. Tapping it dismisses the sheet the same
                        // way as cancel does. Its content description gives screen readers a label
                        // for this small target.
                        Box(
                            modifier = Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(Color.Gray, shape = RoundedCornerShape(3.dp))
                                .semantics(mergeDescendants = false) {
                                    this.contentDescription = contentDescription
                                }
                                .clickable {
                                    dismissDialog(visibleState, scope, onDismiss)
                                }
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        popUpCenteredText(stringResource(R.string.forgot_password_title))
                        Spacer(modifier = Modifier.height(10.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 25.dp, end = 25.dp)
                        ) {
                            popUpDescriptionText(stringResource(R.string.forgot_password_description))
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        // The local copy is updated first so the field shows the new text, then
                        // the validator gets the same value.
                        PopUpEmailInput(
                            label = stringResource(R.string.forgot_password_email_label),
                            value = form.email,
                            enabled = true,
                            testId = stringResource(R.string.forgot_password_email_hint),// placeholder
                            onValueChange = { newEmail ->
                                form = form.copy(email = newEmail)
                                emailValidator(newEmail)
                            },
                        )
                        Spacer(modifier = Modifier.height(5.dp))
                        // The chosen item is only passed on to the caller. It is not stored in
                        // form.
                        PopUpDropDownMenu(
                            dropDownId = stringResource(R.string.forgot_password_location_label),
                            dropDownText = stringResource(R.string.forgot_password_location_hint),
                            onItemSelected = { selected ->
                                onLocationChanged(selected)
                            }
                        )
                        Spacer(modifier = Modifier.height(30.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp)
                        ) {
                            // Submitting does not close the sheet. The caller must close it if
                            // needed.
                            PopupSubmitButton(
                                buttonColor,
                                stringResource(R.string.forgot_password_submit_label),
                                stringResource(R.string.forgot_password_submit_content_description)
                            ) {
                                // submit on click
                                submitOnClick.invoke()
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp)
                        ) {
                            // Cancel uses the same animated path as an outside tap or back press.
                            PopUpCancelBtn(
                                false,
                                buttonColor,
                                stringResource(R.string.forgot_password_cancel_label),
                                stringResource(R.string.forgot_password_cancel_content_description)
                            ) {
                                dismissDialog(visibleState, scope, onDismiss)
                            }
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}

// Plays the exit animation, then calls onDismiss once it has finished.
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // This guard makes onDismiss run at most once per visible period. For example, tapping cancel
    // and then pressing back within 400 ms: the first call sets false and launches, and the second
    // call returns here. A dismiss that arrives before the enter effect has set true is also
    // ignored.
    if (!visibleState.targetState) return
    visibleState.targetState = false
    scope.launch {
        // This 400 ms equals the exit tween, so onDismiss fires only once the slide-out has
        // finished. Change both values together.
        delay(400)
        onDismiss()
    }
}
