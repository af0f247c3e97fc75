/*
 * A bottom-anchored confirmation sheet for removing a piece of equipment, built as a Compose
 * Dialog whose window is pinned to the screen bottom and whose card slides up from below through
 * AnimatedVisibility driven by one MutableTransitionState. Tapping outside or pressing back,
 * tapping the handle bar and pressing the cancel button all reach hideWithDelay. That function
 * flips the state to hidden and calls onDismiss 400 ms later, once the exit slide has finished.
 * The delete button calls onClickDelete directly, with no exit animation and no onDismiss, so
 * closing after a delete is left to the caller.
 */
package networkui.compose

import com.jalrizo.smarthome.R
import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.appFontFamily
import ui.R as UiR
import ui.basic.PopUpCancelBtn
import ui.basic.DeleteButton

/**
 * The caller receives onDismiss only after the exit slide, and the Dialog stays composed until the
 * caller stops calling this function. passingColor is used only for the cancel button, and title
 * is shown as the heading above the fixed removal message.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EquipmentRemovePopupUi(
    passingColor: Color, onDismiss: () -> Unit,
    title: String, onClickDelete: () -> Unit
) {
    // The state starts hidden and the effect below shows it, so the sheet slides in on first
    // composition, and hiding it means setting targetState to false.
    val isVisible = remember { MutableTransitionState(false) }
    // Keyed on Unit, so it runs once when the composable enters composition; a recomposition with
    // a new title does not replay the slide-in.
    LaunchedEffect(Unit) {
        isVisible.targetState = true
    }
    // This scope is shared by every dismiss path, and the delayed onDismiss runs in it.
    val coroutineScope = rememberCoroutineScope()
    val focusManager: FocusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Resolved here because stringResource is composable and cannot be called inside the
    // non-composable semantics block below.
    val iconContentDescription = stringResource(id = R.string.popup_handle_description)
    Dialog(
        onDismissRequest = {
            dismissPopup(isVisible, coroutineScope, onDismiss)
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Inside Dialog content, LocalView is the dialog's ComposeView, and its parent exposes the
        // dialog window; the cast throws ClassCastException if the content is ever hosted some
        // other way.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        val window = dialogWindowProvider.window
        val gravity = Gravity.BOTTOM
        // Bottom gravity, together with usePlatformDefaultWidth = false, lets the card sit against
        // the bottom edge at full width. The call repeats with the same value on each
        // recomposition of the dialog content.
        window.setGravity(gravity)


        // An offset of the full height means the sheet starts and ends just below its own bottom
        // edge. Both 400 ms tweens must match the delay in hideWithDelay, or onDismiss fires
        // before or after the slide ends.
        AnimatedVisibility(
            visibleState = isVisible,
            enter = slideInVertically(
                animationSpec = tween(400, easing = FastOutSlowInEasing),
                initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                animationSpec = tween(400, easing = FastOutSlowInEasing),
                targetOffsetY = { fullHeight -> fullHeight }
            )
        ) {
            // wrapContentSize(BottomCenter) keeps the background only as large as the card and
            // anchors it to the bottom of the space it gets.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomCenter)
                    .background(
                        colorResource(id = R.color.popup_background),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics { testTagsAsResourceId = true }
            ) {
                // Only the top corners are rounded, because the bottom edge meets the bottom of
                // the screen.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(
                        topStart = 18.dp,
                        topEnd = 18.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    ),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    // With indication = null, a tap on empty space in the column gives no visual
                    // feedback but still clears focus. Taps on the handle and buttons are consumed
                    // by their own clickables first.
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null // To avoid ripple effect
                            ) {
                                // Clear focus and hide keyboard
                                focusManager.clearFocus()
                                // The keyboard controller can be null, so hiding the keyboard is
                                // skipped when none is available.
                                keyboardController?.hide()
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    )
                    {
                        // A 33 by 3 dp handle bar that dismisses with the same animated path as an
                        // outside tap. Its contentDescription lets accessibility services announce
                        // it as a tappable element.
                        Box(
                            modifier = Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(
                                    Color.Gray,
                                    shape = RoundedCornerShape(3.dp)
                                )
                                .semantics {
                                    contentDescription =
                                        iconContentDescription
                                }
                                .clickable(enabled = true, onClick = {
                                    dismissPopup(
                                        isVisible,
                                        coroutineScope,
                                        onDismiss
                                    )
                                })
                        )
                        Spacer(modifier = Modifier.height(20.dp))

                        // The title is centred by its surrounding Box, because the Text itself
                        // does not fill the width. The message below fills the width and uses
                        // TextAlign.Center instead.
                        Box(modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center) {
                            Text(
                                modifier = Modifier.padding(1.dp),
                                text = title,
                                style = TextStyle(
                                    color = colorResource(id = UiR.color.text_color),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = appFontFamily,
                                )
                            )
                        }

                        Spacer(modifier = Modifier.height(10.dp))

                        Text(
                            modifier = Modifier
                                .padding(1.dp)
                                .fillMaxWidth(),
                            text = stringResource(R.string.equipment_remove_message),
                            style = TextStyle(
                                color = colorResource(id = UiR.color.text_color),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = appFontFamily,
                                textAlign = TextAlign.Center,
                            )
                        )

                        Spacer(modifier = Modifier.height(30.dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp)
                        ) {

                            // Unlike cancel, this does not start the exit animation or call
                            // onDismiss; only onClickDelete runs.
                            DeleteButton(
                                label = stringResource(R.string.delete_button_text),deleteIconTestId="",
                                onClickDelete = { onClickDelete() }
                            )

                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp)
                        ) {
                            // Cancel calls hideWithDelay directly rather than dismissPopup; both
                            // lead to the same animated dismissal.
                            PopUpCancelBtn(
                                color = passingColor,
                                label = stringResource(R.string.cancel_button_text),
                                cancelBtnTestId = stringResource(R.string.cancel_button_description),
                                onClick = {
                                    hideWithDelay(isVisible,coroutineScope,onDismiss) // start exit animation
                                },
                            )
                        }

                        Spacer(modifier = Modifier.height(20.dp))

                    }
                }
            }

        }
    }


}

//Dismiss with animation
private fun dismissPopup(
    isVisible: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Only forwards its arguments, so the outside-tap and handle paths behave exactly like cancel.
    hideWithDelay(isVisible,coroutineScope,onDismiss)
}

private fun hideWithDelay(
    isVisible: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // targetState is false both while hiding and before the LaunchedEffect has set it to true. A
    // dismiss request that arrives in that first instant is therefore ignored, and the sheet still
    // slides in.
    if (!isVisible.targetState) return
    isVisible.targetState = false // start exit animation
    // The scope comes from rememberCoroutineScope and is cancelled when the composable leaves
    // composition. If that happens within the 400 ms, onDismiss is not called. A call made while
    // the exit is already under way is ignored, so onDismiss runs once.
    coroutineScope.launch {
        // 400 ms matches the tween duration of the exit slide, so onDismiss runs just as the card
        // leaves the screen.
        delay(400) // wait for exit animation to finish
        onDismiss() // then dismiss dialog
    }
}
