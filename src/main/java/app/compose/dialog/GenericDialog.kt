/*
 * Shows a modal card dialog with a title, a centered description, a primary button and an optional
 * text-style second button. Back press and outside taps do not dismiss it. If dismissal is still
 * requested, it sets a remembered visibility flag to false and calls the positive callback 400 ms
 * later through a scope tied to this composition. The button clicks call their callbacks at once,
 * without the flag change or the delay.
 */
package app.compose.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material3.Text
import app.theme.AppDimens
import app.theme.LocalAppColors
import theme.appFontFamily
import app.ui.component.ButtonVariant
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ComponentState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun GenericDialog(
    title: String,
    descriptionText: String,
    positiveButtonText: String,
    negativeButtonText: String = "",
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit = {}
) {
    // remember keeps the same flag object across recompositions, so the value written by
    // hideThenInvoke is not replaced by a fresh true on the next recomposition.
    val visibleState = remember { mutableStateOf(true) }

    // The Unit key never changes, so this runs once each time GenericDialog enters composition and
    // resets the flag to true then.
    LaunchedEffect(Unit) {
        visibleState.value = true
    }

    // This scope is cancelled when GenericDialog leaves composition, so a delayed action still
    // waiting in hideThenInvoke is dropped if the dialog is removed within those 400 ms.
    val coroutineScope = rememberCoroutineScope()

    // With both dismiss properties false, back press and outside taps do not call
    // onDismissRequest. usePlatformDefaultWidth false lets the card's own padding set its width
    // instead of the platform's default dialog width.
    Dialog(
        onDismissRequest = {
            hideThenInvoke(visibleState, coroutineScope, onPositiveClick)
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // All four color slots take the same background color, so enabled and disabled states look
        // alike.
        Card(
            modifier = Modifier
                .padding(AppDimens.contentPadding)
                .clip(RoundedCornerShape(AppDimens.cornerRadius))
                .semantics { isTraversalGroup = true },
            colors = CardColors(
                containerColor = LocalAppColors.current.primaryBackgroundColor,
                contentColor = LocalAppColors.current.primaryBackgroundColor,
                disabledContainerColor = LocalAppColors.current.primaryBackgroundColor,
                disabledContentColor = LocalAppColors.current.primaryBackgroundColor
            )
        ) {
            Column(
                modifier = Modifier.padding(AppDimens.contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DialogTitle(title)

                Spacer(Modifier.height(8.dp))
                Text(
                    text = descriptionText,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = LocalAppColors.current.primaryTextColor,
                        fontSize = AppDimens.bodyFontSize,
                        fontWeight = FontWeight(AppDimens.bodyFontWeight),
                        fontFamily = appFontFamily
                    )
                )

                Spacer(Modifier.height(24.dp))

                // This calls onPositiveClick directly, unlike the dismiss path, which waits 400 ms
                // first.
                FullWidthButton(
                    text = positiveButtonText,
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.PRIMARY,
                    state = ComponentState.ENABLED,
                    onClick = { onPositiveClick() }
                )

                // With the default empty negativeButtonText, neither the 12 dp spacer nor the
                // second button is composed, so onNegativeClick cannot be reached from this
                // dialog.
                if (negativeButtonText.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp)) // spacing just for second button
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
}

// Marks the dialog as hidden, then runs the action after a short delay.
private fun hideThenInvoke(
    visible: MutableState<Boolean>,
    scope: CoroutineScope,
    action: () -> Unit
) {
    // The flag is written synchronously before the coroutine starts. For example, a dismissal at
    // time 0 flips the flag at once and runs the action at about 400 ms, if the scope is still
    // active.
    visible.value = false
    scope.launch {
        delay(400)
        action()
    }
}
