/*
 * Shows a modal dialog with a title, a body text and two stacked full-width buttons: a primary
 * confirm button above a text-style cancel button. The caller supplies every string and both
 * callbacks, and each button calls its callback directly when tapped. Back presses and taps
 * outside the card are set not to dismiss it. A dismiss request goes through hideAndInvoke, which
 * flips the remembered transition state to hidden and then calls the positive callback after a
 * delay.
 */
package app.compose.dialog

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.theme.ThemeTokens
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because testTagsAsResourceId, set on the card below, is an experimental
 * Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AccountDeleteDialog(
    title: String,
    descriptionText: String,
    positiveButtonText: String,
    negativeButtonText: String = "",
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
) {
    val visible = remember { MutableTransitionState(true) }

    LaunchedEffect(Unit) {
        visible.targetState = true
    }

    val scope = rememberCoroutineScope()

    // Hides the dialog, then runs the callback after a short delay.
    fun hideAndInvoke(onClick: () -> Unit) {
        // Once the target state is false, later calls return at once, so repeated dismiss requests
        // schedule the callback only once.
        if (!visible.targetState) return
        visible.targetState = false
        // The launched coroutine belongs to the composition's scope, so the callback runs 400 ms
        // later unless the dialog leaves composition first, which cancels the scope and skips the
        // call.
        scope.launch {
            delay(400)
            onClick()
        }
    }

    // Turning off usePlatformDefaultWidth lets the card take the window's width, less its own 24
    // dp padding on each side.
    Dialog(
        onDismissRequest = { hideAndInvoke(onPositiveClick) },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The card is at least 256 dp tall and is clipped to 10 dp rounded corners. The semantics
        // block exposes test tags inside it as resource ids for UI automation tools.
        Card(
            modifier = Modifier
                .heightIn(min = 256.dp)
                .padding(start = 24.dp, end = 24.dp)
                .clip(RoundedCornerShape(10.dp))
                .semantics {
                    testTagsAsResourceId = true
                },
            colors = CardDefaults.cardColors(
                containerColor = LocalAppColors.current.surface,
                contentColor = LocalAppColors.current.surface,
                disabledContentColor = LocalAppColors.current.surface,
                disabledContainerColor = LocalAppColors.current.surface,
            ),
        ) {
            Column(
                modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                DialogTitle(title)
                Spacer(modifier = Modifier.height(8.dp))
                // Size, font family, weight and colour come from the app's theme objects. The
                // block is centred in the column while its lines stay start-aligned.
                Text(
                    text = descriptionText,
                    textAlign = TextAlign.Start,
                    style = TextStyle(
                        fontSize = AppDimens.bodyTextSize,
                        fontFamily = ThemeTokens.getLightTokens(),
                        fontWeight = FontWeight(AppDimens.bodyFontWeight),
                        color = LocalAppColors.current.textPrimary,
                    ),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                Spacer(modifier = Modifier.height(24.dp))
                // The confirm button is always enabled and has no icon.
                FullWidthButton(
                    text = positiveButtonText,
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.PRIMARY,
                    state = ComponentState.ENABLED,
                    onClick = { onPositiveClick() }
                )
                Spacer(modifier = Modifier.height(12.dp))
                // negativeButtonText defaults to an empty string, so callers that leave it out
                // pass empty text to this button.
                FullWidthButton(
                    text = negativeButtonText,
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.TEXT,
                    state = ComponentState.ENABLED,
                    onClick = { onNegativeClick() },
                    suppressUnderline = false
                )
            }
        }
    }
}
