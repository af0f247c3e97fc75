/*
 * Shows a full-width dialog pinned to the bottom of the screen that slides up once it is first
 * composed, then slides back down before handing control to a caller callback. The outer
 * composable owns a MutableTransitionState that it shares with the card content. Each exit path
 * (dismissal, the home button, the mesh button) runs only while that state's target is still true.
 * It sets the target to false, waits 400 ms to match the exit tween, and then calls its callback,
 * so at most one callback fires. The focus manager and keyboard controller are read at the top and
 * passed down so that a tap on the card body can clear focus.
 */
package dialog

import resources.ColorIds
import app.res.dimens.StringIds
import app.res.dimens.DrawableIds
import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.SoftwareKeyboardController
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.basic.PopUpCancelBtn
import ui.basic.PopupSubmitButton
import theme.appFontFamily

/**
 * Bottom sheet dialog for setup completion with a "go to home" action and an optional mesh setup action.
 *
 * @param buttonColor Primary button color.
 * @param showCancelButton When true, shows the mesh setup button.
 * @param onSetupMesh Called after the exit animation when the mesh setup button is clicked.
 * @param onGoToHome Called after the exit animation when the home button is clicked or the dialog is dismissed.
 */
@Composable
fun SetupCompletePopupDialog(
    buttonColor: Long,
    showCancelButton: Boolean,
    onSetupMesh: () -> Unit,
    onGoToHome: () -> Unit
) {
    // Starting at false gives AnimatedVisibility a hidden-to-visible change to animate; the
    // LaunchedEffect flips the target once after first composition, which plays the slide-in.
    // Until that happens, every exit guard sees false and ignores input.
    val visible = remember { MutableTransitionState(false) }
    LaunchedEffect(Unit) { visible.targetState = true }
    // The delayed callbacks run in this scope, so they are cancelled if this composable leaves
    // composition during the 400 ms wait.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Dismissal funnels into the same exit sequence as the home button. The early return stops
    // repeated dismiss requests during the slide-out from launching a second onGoToHome.
    Dialog(
        onDismissRequest = {
            if (!visible.targetState) return@Dialog
            visible.targetState = false
            scope.launch {
                // 400 ms equals the exit tween below, so the callback runs once the sheet has
                // finished moving offscreen; changing one value without the other cuts the
                // animation short or leaves a pause.
                delay(400)
                onGoToHome()
            }
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The dialog content's view parent is cast to reach the platform window. Bottom gravity,
        // together with usePlatformDefaultWidth = false, anchors the sheet to the bottom edge at
        // full width. This runs again on each recomposition of the dialog content.
        val dialogWindow = LocalView.current.parent as DialogWindowProvider
        dialogWindow.window.setGravity(Gravity.BOTTOM)

        // Both slides are offset by the content's full height, so the sheet rises from just below
        // its resting place and leaves along the same path.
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
            // isTraversalGroup makes accessibility services traverse the sheet's children as one
            // group without merging their semantics.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        color = colorResource(ColorIds.dialogBackground),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics(mergeDescendants = false) { isTraversalGroup = true },
                contentAlignment = Alignment.TopStart
            ) {
                // Only the top corners are rounded, because the bottom edge meets the screen edge.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    SetupCompleteCardContent(
                        showCancelButton = showCancelButton,
                        buttonColor = buttonColor,
                        onSetupMesh = onSetupMesh,
                        onGoToHome = onGoToHome,
                        visible = visible,
                        scope = scope,
                        focusManager = focusManager,
                        keyboardController = keyboardController
                    )
                }
            }
        }
    }
}

/**
 * Lays out the icon, title and buttons; it receives the shared transition state and scope so that
 * its buttons trigger the same guarded exit as dismissal.
 */
@Composable
private fun SetupCompleteCardContent(
    showCancelButton: Boolean,
    buttonColor: Long,
    onSetupMesh: () -> Unit,
    onGoToHome: () -> Unit,
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?
) {
    // The clickable has no indication and its own interaction source, so taps on blank areas show
    // no ripple. Such taps clear focus and, when a keyboard controller exists, hide the keyboard.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(20.dp))

        Image(
            modifier = Modifier
                .width(48.dp)
                .height(48.dp)
                .align(Alignment.CenterHorizontally),
            painter = painterResource(id = DrawableIds.setupCompleteIcon),
            contentDescription = ""
        )

        Spacer(modifier = Modifier.height(15.dp))

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier.padding(1.dp),
                text = stringResource(id = StringIds.setupCompleteTitle),
                style = TextStyle(
                    color = colorResource(ColorIds.titleText),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily
                )
            )
        }

        // The 32 dp gap separates the title from the first button; each button sits in a 43 dp
        // high full-width box.
        Spacer(modifier = Modifier.height(32.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(43.dp),
            contentAlignment = Alignment.TopStart
        ) {
            PopupSubmitButton(
                color = Color(buttonColor),
                label = stringResource(id = StringIds.goToHome),
                saveBtnTestId = stringResource(id = StringIds.goToHomeLoading),
                onClick = {
                    if (visible.targetState) {
                        // For example, a tap at t = 0 sets the target to false and starts the 400
                        // ms slide-out, and onGoToHome runs at about 400 ms; a second tap inside
                        // that window sees false and does nothing.
                        visible.targetState = false
                        scope.launch {
                            delay(400)
                            onGoToHome()
                        }
                    }
                }
            )
        }

        // Without the flag, the home button and dismissal are the only exits, and both end in
        // onGoToHome.
        if (showCancelButton) {
            Spacer(modifier = Modifier.height(16.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(43.dp),
                contentAlignment = Alignment.TopStart
            ) {
                PopUpCancelBtn(
                    enabled = true,
                    color = Color(buttonColor),
                    label = stringResource(id = StringIds.setupMesh),
                    cancelBtnTestId = stringResource(id = StringIds.setupMeshLoading),
                    onClick = {
                        if (visible.targetState) {
                            // This uses the same guard and delay as the home button but ends in
                            // onSetupMesh. Because both buttons share one target state, whichever
                            // is tapped first wins and the other becomes inert.
                            visible.targetState = false
                            scope.launch {
                                delay(400)
                                onSetupMesh()
                            }
                        }
                    }
                )
            }
        }

        // The space below the last button is this 20 dp plus the column's 16 dp padding, 36 dp in
        // all.
        Spacer(modifier = Modifier.height(20.dp))
    }
}
