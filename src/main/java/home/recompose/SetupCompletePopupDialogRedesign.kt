/*
 * Shows a modal sheet pinned to the bottom of the screen that reports setup as complete, with an
 * optional mesh-setup button and a go-to-home button. Every way out goes through
 * dismissWithCallback: the dialog's dismiss request, the back button, the top bar's navigation
 * icon and both buttons. It sets the shared MutableTransitionState to false so AnimatedVisibility
 * slides the sheet down, then runs the chosen callback after 400 ms. The composable never removes
 * the Dialog itself, so closing it is up to the caller's callbacks. The 400 ms delay and the two
 * 400 ms tweens must stay equal, or the callback fires before or after the slide ends.
 */
package home.recompose

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogWindowProvider
import app.resources.ResourceIds2
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.IconPlacement
import app.ui.component.FullWidthButton
import navigation.BackIconButton
import app.compose.icon.drawTopBar
import app.compose.icon.ButtonVariant as IconButtonVariant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SetupCompletePopupDialogRedesign(visible: Boolean, onSetupMesh: () -> Unit, onGoToHome: () -> Unit) {
    // The state starts at false and the effect below sets it true, so the sheet slides in. The
    // exit slide is driven by dismissWithCallback.
    val showSheet = remember { MutableTransitionState(false) }
    // Keyed on Unit, so it runs once each time the composable enters composition; a later change
    // to visible recomposes the sheet without replaying the slide-in.
    LaunchedEffect(Unit) {
        showSheet.targetState = true
    }

    // Tied to this composition, so if the composable leaves composition within the 400 ms wait,
    // the pending coroutine is cancelled and its callback never runs.
    val coroutineScope = rememberCoroutineScope()
    // Both are read outside the Dialog content so the clickable Column below can use them; the
    // keyboard controller may be null, hence the safe call there.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    Dialog(
        onDismissRequest = { dismissWithCallback(showSheet, coroutineScope, onGoToHome) },
        properties = androidx.compose.ui.window.DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Inside Dialog content, the current view's parent is the dialog's window holder, which
        // gives access to the platform Window.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        // Bottom gravity, together with usePlatformDefaultWidth = false, lets the sheet span the
        // width and sit on the screen's lower edge instead of being centred.
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        // Both offsets return the full height, so a sheet 300 px tall starts 300 px below its
        // resting place and moves up at constant speed over 400 ms; the exit mirrors this.
        AnimatedVisibility(
            visibleState = showSheet,
            enter = slideInVertically(
                animationSpec = tween(400, easing = LinearEasing),
                initialOffsetY = { it }
            ),
            exit = slideOutVertically(
                animationSpec = tween(400, easing = LinearEasing), targetOffsetY = { it }
            )
        ){
            // Sheet panel
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(LocalAppColors.current.surface, RoundedCornerShape(16.dp))
                    .semantics(mergeDescendants = false) { isTraversalGroup = true }
            ) {
                // Only the top corners are rounded, so the card's bottom edge meets the bottom of
                // the screen.
                Card(

                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(containerColor = LocalAppColors.current.surface)
                ) {

                    // Tapping any empty part of the sheet clears focus and hides the soft
                    // keyboard; indication = null means the tap shows no ripple.
                    Column(
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            focusManager.clearFocus()
                            keyboardController?.hide()
                        },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The back button takes the same delayed path as go-to-home, so it ends in
                        // onGoToHome rather than a separate back callback.
                        BackIconButton { dismissWithCallback(showSheet, coroutineScope, onGoToHome) }

                        // TITLE ROW
                        drawTopBar(
                            stringResource(ResourceIds2.setupCompleteTitle),
                            navigationIcon = IconButtonVariant.ICON,
                            navigationIconContentDescriptionRes = DrawableIds.closeIcon,
                            onNavigationClick = {
                                dismissWithCallback(showSheet, coroutineScope,onGoToHome)
                            }

                        )

                        Column(
                            Modifier.padding(horizontal = 16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = stringResource(ResourceIds2.setupCompleteMessage),
                                modifier = Modifier.fillMaxWidth(),
                                style = TextStyle(
                                    color = LocalAppColors.current.onSurface,
                                    fontSize = AppDimens.fontSizeTitle,
                                    fontWeight = FontWeight(AppDimens.fontWeightTitle),
                                    fontFamily = AppDimens.fontFamilyTitle,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 21.sp
                                )
                            )
                            // visible gates only the mesh button and its spacer, not the sheet;
                            // when false, go-to-home is the only action left.
                            if (visible) {
                                Spacer(Modifier.height(16.dp))
                                // Uses the same dismissal as the others, so onSetupMesh runs only
                                // after the 400 ms slide-out wait.
                                FullWidthButton(
                                    text = stringResource(ResourceIds2.setupMeshLabel),
                                    iconPlacement = IconPlacement.NONE,
                                    variant = ButtonVariant.PRIMARY,
                                    state = ComponentState.ENABLED,
                                    onClick = {
                                        dismissWithCallback(showSheet, coroutineScope, onSetupMesh)
                                    }
                                )

                            }
                            // Always present, so go-to-home keeps 16 dp above it whether or not
                            // the mesh button is shown.
                            Spacer(Modifier.height(16.dp))
                            FullWidthButton(
                                text = stringResource(ResourceIds2.goToHomeLabel),
                                iconPlacement = IconPlacement.NONE,
                                variant = ButtonVariant.TERTIARY,
                                state = ComponentState.ENABLED,
                                onClick = {
                                    dismissWithCallback(showSheet, coroutineScope,onGoToHome)
                                }
                            )
                        }

                        // Bottom padding below the last button, inside the clickable area.
                        Spacer(Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}

/** Collassa la sheet e attende lo stesso tempo della transizione di uscita prima di eseguire `onDone`. */
private fun dismissWithCallback(
    state: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDone: () -> Unit
) {
    // A call while the exit is already under way is ignored, so two quick taps run onDone once.
    if (!state.targetState) return
    // Starts the exit slide in AnimatedVisibility and also makes the guard above reject any later
    // call until the state is set true again.
    state.targetState = false
    scope.launch {
        // Matches the 400 ms exit tween, so onDone fires about when the slide-out finishes; it
        // waits by elapsed time, not for the animation to report completion.
        delay(400)
        // Runs in the coroutine launched on the caller's scope, after the delay; if that scope has
        // been cancelled, this line is never reached.
        onDone()
    }
}
