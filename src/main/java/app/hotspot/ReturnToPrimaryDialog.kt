/*
 * Shows a full-width modal card that back press and outside clicks cannot close, with a title, a
 * message picked by the loading flag, a primary confirm button and a text dismiss button. While
 * loading, the confirm button shows a loading state and ignores clicks. Window dismiss requests go
 * through hideAfterDelay, which sets the remembered transition state to false and runs the passed
 * callback 400 ms later on a coroutine scope tied to this composition.
 */
package app.hotspot

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.theme.ThemeTokens
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.compose.dialog.DialogTitle
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.res.dimens.StringIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

/**
 * Callers drive the dialog only through parameters, and each has a default: an empty title, not
 * loading, and callbacks that do nothing. The buttons call onConfirm and onDismiss directly, but
 * the window's dismiss request passes onConfirm to hideAfterDelay.
 */
@Composable
fun ReturnToPrimaryDialog(
    title: String = "",
    loading: Boolean = false,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // Set on first composition, cleared when the dialog is hidden
    val visible = remember { MutableTransitionState(true) }
    // The scope is bound to this composition, so a delayed callback still waiting is cancelled if
    // the dialog leaves composition before 400 ms pass.
    val scope = rememberCoroutineScope()
    // Keyed on Unit, this runs once each time the dialog enters composition and sets targetState
    // back to true.
    LaunchedEffect(Unit) { visible.targetState = true }

    // Back press and outside clicks are both turned off, so the platform sends no dismiss request
    // for those gestures and the two buttons are the user's way out.
    Dialog(
        onDismissRequest = { hideAfterDelay(visible, scope, onConfirm) },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        ),
    ){
        // Padding comes before clip, so the rounded corners fall on the inset card edge rather
        // than on the window edge.
        val surfaceModifier = Modifier
            .padding(AppDimens.dialogPadding)
            .clip(RoundedCornerShape(AppDimens.dialogCornerRadius))
            .semantics {
                // Exposes test tags in this subtree as resource ids so UI automation can find the
                // dialog's elements.
                testTagsAsResourceId = true
            }

        Card(
            modifier = surfaceModifier,
            colors = CardColors(
                containerColor = LocalAppColors.current.surface,
                contentColor = LocalAppColors.current.surface,
                disabledContainerColor = LocalAppColors.current.surface,
                disabledContentColor = LocalAppColors.current.surface,
            ),
        ) {
            Column(
                modifier = Modifier.padding(AppDimens.dialogPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title
                DialogTitle(label = title)
                Spacer(Modifier.height(8.dp))

                // Content
                val bodyText = if (loading) StringIds.returnToPrimaryLoading else StringIds.returnToPrimaryMessage
                // With loading true the loading string is shown, and with loading false the
                // regular message; the resource is looked up again on each recomposition.
                Text(
                    text = stringResource(bodyText),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = LocalAppColors.current.textPrimary,
                        fontSize = AppDimens.bodyFontSize,
                        fontWeight = FontWeight(AppDimens.bodyFontWeight),
                        fontFamily = ThemeTokens.getLightTokens()
                    )
                )
                // The confirm button below also checks loading in its click lambda, so onConfirm
                // does not run while loading even if a click reaches it.
                Spacer(Modifier.height(24.dp))

                // Confirm button
                FullWidthButton(
                    text = stringResource(StringIds.confirmLabel),
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.PRIMARY,
                    state = if (loading) ComponentState.LOADING else ComponentState.ENABLED,
                    onClick = { if (!loading) onConfirm() }
                )
                Spacer(Modifier.height(12.dp))

                // Dismiss button
                FullWidthButton(
                    text = stringResource(StringIds.dismissLabel),
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.TEXT,
                    state = ComponentState.ENABLED,
                    onClick = { onDismiss() }
                )
            }
        }
    }
}

// Clears the visibility state, then runs onDismiss after 400 ms
private fun hideAfterDelay(
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    val delayTime = 400.milliseconds
    // Once targetState is false, later requests return here without starting another coroutine, so
    // the callback runs at most once until targetState is set true again.
    if (!visible.targetState) return
    visible.targetState = false
    scope.launch {
        // delay suspends without blocking the UI thread, and if the scope is cancelled first,
        // onDismiss never runs.
        delay(delayTime)
        onDismiss()
    }
}
