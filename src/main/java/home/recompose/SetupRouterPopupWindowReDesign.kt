/*
 * Shows a bottom-anchored dialog with two choices and a dismiss button, and slides the sheet down
 * when it closes. Picking either choice reports a fixed code and a localized name through
 * submitOnClick, but the dialog stays open. All three closing paths go through dismissAfterDelay.
 * One MutableTransitionState drives both the slide animation and dismissal: setting its target to
 * false starts the exit slide, and onDismiss follows after a 400 ms wait that matches the tween
 * length.
 */
package home.recompose

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import app.resources.ResourceIds2
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.popup.PopupHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The Dialog window stays on screen for as long as this composable is composed, so the caller has
 * to stop composing it from onDismiss.
 */
@Composable
fun SetupRouterPopupWindow(
    key: Long,
    onDismiss: () -> Unit,
    submitOnClick: (Int, String) -> Unit
) {

    val selection = remember { mutableStateOf<Any?>(null) }
    // The names are resolved here so the click lambdas can pass the localized text along with the
    // numeric code.
    val router = stringResource(ResourceIds2.firstOptionName)
    val refresh = stringResource(ResourceIds2.secondOptionName)

    // Current and target both start as true, so no enter slide plays on first show and the sheet
    // appears already in place.
    val showState = remember { MutableTransitionState(true) }

    // All dismissal paths share this scope to run the delayed onDismiss.
    val scope = rememberCoroutineScope()

    // A back press or a tap outside also goes through the animated dismissal instead of closing at
    // once. Turning off the platform default width lets the sheet span the screen.
    Dialog(
        onDismissRequest = {
            showState.dismissAfterDelay(scope, onDismiss)
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {

        (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)

        // The offset lambdas return the full content height, so the exit moves the sheet by its
        // own height, from its resting place to just below the bottom edge, over 400 ms.
        AnimatedVisibility(
            visibleState = showState,
            enter = slideInVertically(
                animationSpec = tween(400, 0, FastOutSlowInEasing)
            ) { it },
            exit = slideOutVertically(
                animationSpec = tween(400, 0, FastOutSlowInEasing)
            ) { it }
        ) {

            // As a traversal group, the sheet's contents are read together by accessibility
            // services.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        color = LocalAppColors.current.card,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics { isTraversalGroup = true }
            ) {
                // Only the top corners are rounded, so the card reads as a sheet attached to the
                // bottom of the screen.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(containerColor = LocalAppColors.current.card)
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // The header's close action uses the same guarded dismissal as the other
                        // exits.
                        PopupHeader { showState.dismissAfterDelay(scope, onDismiss) }

                        Spacer(modifier = Modifier.height(10.dp))

                        // Sends code 1 with the first name. The dialog stays open until the caller
                        // removes it.
                        FullWidthButton(
                            text = stringResource(ResourceIds2.firstOptionLabel),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.PRIMARY,
                            state = ComponentState.ENABLED,
                            onClick = { submitOnClick(1, router) }
                        )

                        Spacer(modifier = Modifier.height(10.dp))
                        // Sends code 2 with the second name, following the same pattern as the
                        // first button.
                        FullWidthButton(
                            text = stringResource(ResourceIds2.secondOptionLabel),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.PRIMARY,
                            state = ComponentState.ENABLED,
                            onClick = { submitOnClick(2, refresh) }
                        )

                        Spacer(modifier = Modifier.height(10.dp))
                        // The tertiary variant sets the dismiss action apart visually from the two
                        // primary choices.
                        FullWidthButton(
                            text = stringResource(ResourceIds2.dismissLabel),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonVariant.TERTIARY,
                            state = ComponentState.ENABLED,
                            onClick = { showState.dismissAfterDelay(scope, onDismiss) }
                        )

                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}


// Starts the exit animation and calls onDismiss once it has had time to finish.
private fun MutableTransitionState<Boolean>.dismissAfterDelay(
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    if (!this.targetState) return
    this.targetState = false
    // The scope comes from rememberCoroutineScope, so if the dialog leaves composition before the
    // delay ends, onDismiss is not called. A call made while the exit is already under way is
    // ignored, so onDismiss runs once.
    scope.launch {
        // This equals the 400 ms exit tween, so onDismiss runs about when the sheet has left the
        // screen. Changing either duration means changing both.
        delay(400)
        onDismiss()
    }
}
