/*
 * Shows a modal sheet, pinned to the bottom of the screen, that asks the user to confirm account
 * deletion. It slides up on open and slides down before it reports a dismissal. One remembered
 * MutableTransitionState drives both slides. LaunchedEffect sets it to true after the first
 * composition. Every close path (the dialog's own dismiss request, a tap on the handle, the bottom
 * button row) goes through dismissDialog, which sets it to false and calls onDismiss after a fixed
 * delay on the remembered scope. The delete action calls onClickDelete directly and does not start
 * the exit slide.
 */
package settingsui

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.ui.text.font.FontWeight
import components.popupActionText
import components.popupButtons
import components.popupSubTitleText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.ColorIds
import app.res.dimens.StringIds
import theme.appFontFamily
import androidx.compose.animation.core.FastOutSlowInEasing

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun showDeleteAccountPopup(
    buttonColor: Long,
    onDismiss: () -> Unit,
    onClickDelete: () -> Unit,
) {
    // The state starts false so AnimatedVisibility has an enter transition to run. It is
    // remembered so that recompositions keep the same object that dismissDialog later changes.
    val visible = remember { MutableTransitionState(false) }
    // Keyed on Unit, so this runs once per entry into composition. Changing the target after the
    // first frame, instead of starting at true, is what makes the enter slide play.
    LaunchedEffect(Unit) {
        visible.targetState = true
    }
    // The delayed onDismiss runs in this scope. The scope is cancelled when the composable leaves
    // composition, so a pending onDismiss is dropped if that happens within the delay.
    val scope = rememberCoroutineScope()
    // Read here because stringResource is composable and cannot be called inside the semantics
    // block below.
    val description = stringResource(StringIds.popupHandleDescription)

    // Turning off the platform default width lets the sheet size itself, without the usual side
    // margins of a dialog window.
    Dialog(
        onDismissRequest = { dismissDialog(visible, scope, onDismiss) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        val view = LocalView.current
        // The cast relies on the content view sitting inside a Compose Dialog window; any other
        // parent would throw ClassCastException.
        val dialogWindowProvider = view.parent as DialogWindowProvider
        // Bottom gravity puts the sheet on the screen edge, so an offset equal to its own height
        // places it just off screen.
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        // Both offsets equal the full content height. For example, a 300 px tall sheet starts 300
        // px down and slides to 0 over 300 ms, and the exit runs the same path in reverse.
        AnimatedVisibility(
            visibleState = visible,
            enter = slideInVertically(
                initialOffsetY = { it }, // slides from bottom
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                )
            ),
            exit = slideOutVertically(
                targetOffsetY = { it }, // slides down
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                )
            )
        ) {

            // Only the top corners are rounded, because the bottom edge sits against the screen
            // edge.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(
                        color = colorResource(ColorIds.popupBackground),
                        shape = RoundedCornerShape(
                            topStart = 18.dp,
                            topEnd = 18.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp
                        )
                    )
                    .semantics {
                        // Lets UI automation tools read test tags in this subtree as resource ids.
                        testTagsAsResourceId = true
                    },
                propagateMinConstraints = false,
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Drag handle: tapping it closes the popup
                    Box(
                        Modifier
                            .width(33.dp)
                            .height(3.dp)
                            .align(Alignment.CenterHorizontally)
                            .background(Color.Gray, RoundedCornerShape(3.dp))
                            .semantics {
                                // Gives the bar an accessible label; without it, screen readers
                                // see only an unlabeled clickable shape.
                                this.contentDescription = description
                            }
                            .clickable {
                                dismissDialog(visible, scope, onDismiss)
                            }
                    )

                    Spacer(modifier = Modifier.height(20.dp))

                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        val title = stringResource(StringIds.popupTitle)
                        Text(
                            modifier = Modifier.padding(1.dp),
                            text = title,
                            style = TextStyle(
                                color = colorResource(ColorIds.titleText),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = appFontFamily
                            )
                        )
                    }

                    // Together with the next spacer, this makes a 20 dp gap between the title and
                    // the subtitle.
                    Spacer(modifier = Modifier.height(10.dp))

                    Spacer(modifier = Modifier.height(10.dp))

                    popupSubTitleText(
                        text = stringResource(StringIds.popupSubTitle),
                        subText = stringResource(StringIds.popupSubText)
                    )

                    Spacer(modifier = Modifier.height(20.dp))

                    val deleteButtonText = stringResource(StringIds.deleteActionText)
                    val dismissButtonText = stringResource(StringIds.deleteActionSubText)
                    // Delete does not call dismissDialog, so the sheet stays on screen until the
                    // caller removes it or dismisses it.
                    popupActionText(
                        firstButtonText = deleteButtonText,
                        secondButtonText = dismissButtonText,
                        onClick = {
                            onClickDelete()
                        }
                    )

                    Spacer(modifier = Modifier.height(20.dp))
                    // This row's onClickCreate callback only closes the sheet, using the same
                    // animated path as the handle.
                    popupButtons(
                        nextbuttonColor = buttonColor,
                        nextText = stringResource(StringIds.nextButtonText),
                        skipButtonText = stringResource(StringIds.skipButtonText),
                        onClickCreate = {
                            dismissDialog(visible, scope, onDismiss)
                        },
                    )

                }
            }

        }

    }
}

/**
 * Public entry point used by every close path in this file. Callers must pass the same state and
 * scope that the composable remembered.
 */
fun dismissDialog(
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    dismissAfterDelay(visible, scope, onDismiss)
}

// Starts the exit animation, then reports the dismissal once it has had time to finish.
private fun dismissAfterDelay(
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // After the first call sets the target to false, later calls (such as a double tap on the
    // handle) return here, so onDismiss is scheduled only once.
    if (!visible.targetState) return
    visible.targetState = false
    scope.launch {
        // 400 ms is longer than the 300 ms exit tween, leaving 100 ms for the slide to finish
        // before the caller tears down the dialog.
        delay(400)
        onDismiss()
    }
}
