/*
 * Shows a bottom-anchored dialog that slides up on first display and presents an icon, a title and
 * a submit button. The drag handle, the submit button and the dialog's own dismiss request all
 * call onDismiss. That flips a remembered MutableTransitionState to false, so AnimatedVisibility
 * plays the exit slide. The dismissal code then waits 400 ms in the composable's coroutine scope
 * before calling onDoneClicked. The wait matches the 400 ms tween of both slides, so the caller is
 * notified only once the exit has had time to finish.
 */
package dialog

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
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
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.appFontFamily
import ui.basic.PopupSubmitButton

@Composable
fun MeshSetupCompletedPopup(
    buttonColor: Color,
    onDoneClicked: () -> Unit
) {
    // Starting at false and flipping to true below makes the enter slide play on first
    // composition.
    val showPopup = remember { MutableTransitionState(false) }
    // Keyed on Unit, so this runs once when the popup enters composition and not on recomposition.
    // A later dismissal that sets the target to false is therefore never reset to true.
    LaunchedEffect(Unit) {
        showPopup.targetState = true
    }
    // The scope is tied to this composable's lifetime. If the popup leaves composition during the
    // 400 ms wait, the launched coroutine is cancelled and onDoneClicked is not called.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // The keyboard controller may be null, which is why the tap handler below uses a safe call on
    // it.
    val keyboard = LocalSoftwareKeyboardController.current
    // Turning off usePlatformDefaultWidth lets the content span the full screen width instead of
    // the platform's narrower default dialog width.
    Dialog(
        onDismissRequest = { onDismiss(showPopup, scope, onDoneClicked) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Set gravity for bottom sheet effect on Android
        val view = LocalView.current
        val parent = view.parent
        // The cast relies on the dialog content's view parent implementing DialogWindowProvider.
        // Any other parent makes it throw ClassCastException.
        val dialogWindowProvider = parent as DialogWindowProvider

        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        // Both slides use a 400 ms linear tween, the same length as delay(400L) in
        // dismissAfterDelay. Changing one without the other makes onDoneClicked fire before or
        // after the exit animation ends.
        AnimatedVisibility(
            visibleState = showPopup,
            enter = slideInVertically(
                animationSpec = tween(durationMillis = 400, easing = LinearEasing),
                initialOffsetY = EnterOffsetProvider
            ),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = 400, easing = LinearEasing),
                targetOffsetY = ExitOffsetProvider
            )
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        color = colorResource(ColorIds.popupBackground),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics(mergeDescendants = false) {
                        // Marks the popup as one accessibility traversal group, so screen readers
                        // visit its children together. With mergeDescendants false, each child
                        // stays separately focusable.
                        isTraversalGroup = true
                    }
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // This 10 by 48 dp handle image is also a dismiss control and goes through
                        // the same animated path as the button. A null contentDescription means
                        // accessibility services give it no description. Its test tag comes from a
                        // string resource.
                        Image(
                            modifier = Modifier
                                .height(10.dp)
                                .width(48.dp)
                                .clickable { onDismiss(showPopup, scope, onDoneClicked) }
                                .testTag(stringResource(StringIds.popupHandleTag)),
                            painter = painterResource(id = DrawableIds.popupHandle),
                            contentDescription = null
                        )
                    }

                    // Popup content
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    focusManager.clearFocus()
                                    keyboard?.hide()
                                }
                            ),
                        verticalArrangement = Arrangement.Top
                    ) {

                        // The spacers of 20, 15, 32 and 20 dp set the vertical rhythm of the
                        // popup: above the icon, between icon and title, between title and button,
                        // and below the button.
                        Spacer(modifier = Modifier.height(20.dp))
                        Image(
                            modifier = Modifier
                                .width(48.dp)
                                .height(48.dp)
                                .align(Alignment.CenterHorizontally),
                            painter = painterResource(id = DrawableIds.popupIcon),
                            contentDescription = "",
                        )
                        Spacer(modifier = Modifier.height(15.dp))

                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                modifier = Modifier.padding(1.dp),
                                text = stringResource(StringIds.popupTitle),
                                style = TextStyle(
                                    color = colorResource(ColorIds.popupTitle),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = appFontFamily()
                                ),
                            )
                        }
                        Spacer(modifier = Modifier.height(32.dp))
                        // The fixed 43 dp height bounds the submit button's vertical space while
                        // it fills the width.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp)
                        ) {
                            // The arguments are the button colour, its label and its description.
                            // The trailing lambda is the click action, which dismisses through the
                            // shared path.
                            PopupSubmitButton(
                                buttonColor,
                                stringResource(StringIds.submitButtonText),
                                stringResource(StringIds.submitButtonDescription),
                            ) {
                                onDismiss(showPopup, scope, onDoneClicked)
                            }
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }

    }
}

/**
 * All three dismiss triggers funnel through here, so dismissal behaviour lives in one place.
 */
private fun onDismiss(
    showPopup: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDoneClicked: () -> Unit
) {
    dismissAfterDelay(showPopup, scope, onDoneClicked)
}

private fun dismissAfterDelay(
    showPopup: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDoneClicked: () -> Unit
) {
    // Taps that repeat during the exit animation return here, which limits onDoneClicked to one
    // call per dismissal. For example, a button tap at 0 ms sets the target to false and starts
    // the wait. A handle tap at 100 ms then returns at once, and onDoneClicked runs a single time
    // at about 400 ms.
    if (!showPopup.targetState) return
    showPopup.targetState = false
    scope.launch {
        // 400L equals durationMillis of the exit tween.
        delay(400L)  // Wait until exit animation finishes
        onDoneClicked()
    }
}


/**
 * Returning the full content height starts the enter slide one whole height below the final
 * position, so the popup rises from off-screen. Content 600 px tall, for example, starts at +600
 * and moves to 0.
 */
private object EnterOffsetProvider : (Int) -> Int {
    override fun invoke(size: Int): Int = size
}

/**
 * Returning the full height moves the content down by its own height on exit, so it leaves through
 * the bottom edge the same way it came in.
 */
private object ExitOffsetProvider : (Int) -> Int {
    override fun invoke(size: Int): Int = size
}
