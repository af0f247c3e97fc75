/*
 * Shows a bottom-anchored dialog with a title, a message and one button, which slides up when
 * opened and slides down when closed. A remembered MutableTransitionState is set to true once by a
 * launched effect. It is set back to false by hideThenDismiss, which all three close paths use:
 * back press or an outside tap, the grey handle, and the button. The caller's onDismiss runs only
 * after a 400 ms wait that matches the exit tween, so the caller should keep this composable in
 * composition until then. Tapping empty space inside the card clears focus and hides the keyboard
 * instead of closing.
 */
package mynetwork.equipment

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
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
import ui.R
import ui.basic.PopupSubmitButton
import theme.appFontFamily
import androidx.compose.animation.core.FastOutSlowInEasing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun HavingIssuePopupUi(
    buttonColor: Long,
    onDismiss: () -> Unit
) {
    // Starts hidden, so the launched effect below drives the slide-in. Setting targetState to
    // false is the only thing that drives the exit animation.
    val visibleState = remember {
        MutableTransitionState(false)
    }
    // This scope is tied to this composable's place in composition, and hideThenDismiss uses it to
    // wait out the exit slide before calling onDismiss.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val currentKeyboard = LocalSoftwareKeyboardController.current
    // Keyed on Unit, so this runs once each time the popup enters composition. Because targetState
    // changes only after the first composition, AnimatedVisibility sees a false-to-true change and
    // plays the enter slide instead of showing the content at once.
    LaunchedEffect(key1 = Unit) {
        visibleState.targetState = true
    }
    // Back presses and taps outside the dialog window arrive here and start the exit slide instead
    // of closing at once. Setting usePlatformDefaultWidth to false lets the content span the full
    // screen width instead of the platform's default dialog width.
    Dialog(onDismissRequest = {
        hideThenDismiss(visibleState, scope, onDismiss)
    },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )) {
        // The dialog content is hosted in a view whose parent provides the dialog window. Setting
        // that window's gravity to BOTTOM pins the sheet to the bottom edge, so the slide starts
        // and ends there.
        val view = LocalView.current
        (view.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        // The offset lambda returns the full height, so a 300 px tall sheet enters from 300 px
        // below its resting place and leaves by the same distance. The 400 ms duration must stay
        // equal to the delay in hideThenDismiss, or onDismiss would cut the slide short or add a
        // pause after it.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInVertically(
                animationSpec = tween(
                    durationMillis = 400,
                    easing = FastOutSlowInEasing
                )
            ) { it },
            exit = slideOutVertically(
                animationSpec = tween(
                    durationMillis = 400,
                    easing = FastOutSlowInEasing
                )
            ) { it }
        ) {
            // isTraversalGroup makes accessibility services go through the whole popup as one
            // group before they move to other content.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        color = colorResource(id = R.color.popup_background),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics {
                        isTraversalGroup = true
                    }
            ) {
                // Only the top corners are rounded, so the card reads as a sheet attached to the
                // bottom of the screen.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    // Taps on blank space in the column clear focus and hide the soft keyboard
                    // without closing the popup. Passing a null indication with its own remembered
                    // interaction source suppresses the ripple for these taps.
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(
                                onClick = {
                                    focusManager.clearFocus()
                                    currentKeyboard?.hide()
                                },
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null
                            ),
                        verticalArrangement = Arrangement.Top
                    )
                    {
                        // This 33 by 3 dp grey bar is a tap target that closes the popup through
                        // the same animated path as the button.
                        Box(
                            modifier = Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(
                                    color = Color.Gray,
                                    RoundedCornerShape(3.dp)
                                )
                                .semantics {
                                    contentDescription = ""
                                }
                                .clickable(
                                    onClick = {
                                        hideThenDismiss(visibleState, scope, onDismiss)
                                    }
                                )
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        // The full-width box centres the title horizontally, whatever its length.
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            Text(
                                text = stringResource(id = R.string.having_issue_popup_title),
                                modifier = Modifier.padding(1.dp),
                                style = TextStyle(
                                    color = colorResource(id = R.color.popup_title_text),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = appFontFamily()
                                ),
                            )
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                        // Because this Text fills the width, textAlign Center centres each wrapped
                        // line of the message.
                        Text(
                            text = stringResource(id = R.string.having_issue_popup_message),
                            modifier = Modifier.padding(1.dp).fillMaxWidth(),
                            style = TextStyle(
                                color = colorResource(id = R.color.popup_body_text),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = appFontFamily(),
                                textAlign = TextAlign.Center
                            ),
                        )
                        Spacer(modifier = Modifier.height(30.dp))
                        // The box fixes the button height at 43 dp. The caller passes buttonColor
                        // as a packed ARGB Long, so 0xFF000000 gives opaque black.
                        Box(modifier = Modifier.fillMaxWidth().height(43.dp)) {
                            PopupSubmitButton(
                                color = Color(buttonColor),
                                label = stringResource(id = R.string.having_issue_popup_button),
                                saveBtnTestId = stringResource(id = R.string.having_issue_popup_button_description),
                                onClick = {
                                    hideThenDismiss(visibleState, scope, onDismiss)
                                }
                            )
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}

// Starts the exit animation, then calls dismiss once it has had time to finish.
private fun hideThenDismiss(
    visibleState: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    dismiss: () -> Unit
) {
    // The check uses targetState, not currentState. A close requested while the enter slide is
    // still running therefore goes ahead and reverses that slide.
    if (!visibleState.targetState) return
    visibleState.targetState = false
    // A call made while the exit is already under way is ignored, so dismiss runs once. The
    // scope comes from rememberCoroutineScope, so if the composable leaves composition first, the
    // coroutine is cancelled and dismiss never runs.
    scope.launch {
        // This wait is the same 400 ms as the exit tween, so onDismiss runs just as the sheet
        // finishes leaving the screen.
        delay(400)
        dismiss.invoke()
    }
}
