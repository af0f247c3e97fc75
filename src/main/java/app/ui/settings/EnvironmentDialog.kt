/*
 * Shows a modal Compose dialog with a title, a radio-style list of string options capped at 300 dp
 * tall, and one or two buttons below it. Tapping a row reports that option through
 * onOptionSelected right away, while the caller holds the current choice and passes it back as
 * selectedOption. Every button, and any dismiss request, goes through dismissDialog. That function
 * uses the remembered transition state as a one-shot guard and the remembered coroutine scope to
 * run the chosen callback 400 ms later.
 */
package app.ui.settings

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboard2.RadioButtonList
import theme.DividerColor
import toolkit.R
import androidx.compose.material3.Divider
import ui.basic.DialogTitle
import ui.basic.dialogNegativeButton
import ui.basic.dialogPositiveButton

/**
 * Dialog listing selectable options above a positive and an optional negative button.
 * Uses Jetpack Compose Dialog for native Android UI.
 */
@Composable
fun EnvironmentDialog(
    title: String,
    message: String,
    positiveButtonText: String,
    negativeButtonText: String = "",
    textColor: Color = colorResource(R.color.dialog_text),
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
    options: List<String>,
    selectedOption: String,
    onOptionSelected: (String) -> Unit
) {
    // Starts as true. Here its targetState serves only as the guard that dismissDialog reads and
    // writes, since the Dialog is composed whatever its value.
    var visible = remember { MutableTransitionState(true) }
    // This scope belongs to the composable's place in the composition, so if the dialog is removed
    // during the 400 ms wait, the pending callback is cancelled with it.
    val scope = rememberCoroutineScope()
    
    // Mark the dialog as shown once it enters the composition
    LaunchedEffect(Unit) {
        visible.targetState = true
    }
    
    // Back press and outside taps are switched off. Any dismiss request the platform still sends
    // takes the same path as the positive button. With the platform default width off, the card
    // spans the window width less its 15 dp padding.
    Dialog(
        onDismissRequest = { dismissDialog(visible, scope, onPositiveClick) },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Inner Card with white background
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(15.dp)
                .clip(RoundedCornerShape(10.dp))
                .semantics { testTagsAsResourceId = true },
            colors = CardColors(
                containerColor = Color.White,
                contentColor = Color.White,
                disabledContainerColor = Color.White,
                disabledContentColor = Color.White
            )
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(Modifier.height(15.dp))
                
                DialogTitle(label = title)
                Divider()
                
                // Scrollable options list
                Box(
                    modifier = Modifier
                        .padding(start = 40.dp, end = 20.dp)
                ) {
                    // The list is capped at 300 dp. Longer lists scroll inside this box while the
                    // title and buttons stay in place.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 300.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Rows are keyed by position, so if the options list changes, each row's
                        // remembered interaction source follows the index rather than the option
                        // string.
                        items(options) { option ->
                            val interactionSource = remember { MutableInteractionSource() }
                            
                            // The whole row is the tap target and shows no ripple because
                            // indication is null. selectedOption is passed down so the row can
                            // show which option is current.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(interactionSource = interactionSource, indication = null) { 
                                        onOptionSelected(option) 
                                    }
                                    .padding(vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                RadioButtonList(textColor, option, selectedOption, onOptionSelected)
                            }
                        }
                    }
                }
                
                // A 1 dp rule, 20 dp below the list, separates the options from the button row.
                HorizontalDivider(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth(),
                    thickness = 1.dp,
                    color = DividerColor
                )
                
                // Buttons at the bottom: optional negative on the left, positive on the right
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // The row's minimum intrinsic height lets the vertical divider stretch to the
                    // buttons' height. Both buttons have weight 1f, so with a negative label each
                    // takes about half the width less the 1 dp divider. With the default empty
                    // label, the negative button and divider are left out and the positive button
                    // fills the row.
                    if (negativeButtonText.length > 0) {
                        // The tag argument is a string resource; testTagsAsResourceId on the card
                        // lets test tools read semantics test tags as resource ids.
                        dialogNegativeButton(
                            negativeButtonText,
                            textColor,
                            stringResource(R.string.negative_button_tag),
                            Modifier.weight(1f)
                        ) { dismissDialog(visible, scope, onNegativeClick) }
                        VerticalDivider(modifier = Modifier.width(1.dp), color = DividerColor)
                    }
                    dialogPositiveButton(
                        positiveButtonText,
                        textColor,
                        stringResource(R.string.positive_button_tag),
                        Modifier.weight(1f)
                    ) { dismissDialog(visible, scope, onPositiveClick) }
                }
            }
        }
    }
}

// Clears the visible state, then runs the callback after 400 ms
private fun dismissDialog(
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // The state is flipped before the wait, so anything observing it sees the change 400 ms before
    // the callback runs. Only the first call launches a coroutine, so further taps inside that
    // window are ignored; the dialog takes taps again once the callback has run.
    if (!visible.targetState) return
    // Setting the guard before launching means a second call in the same frame returns early
    // instead of starting another coroutine.
    visible.targetState = false
    scope.launch {
        delay(400L)
        // If the callback throws, the reset below never runs, so the guard stays false and later
        // taps are ignored.
        onDismiss()
        visible.targetState = true
    }
}
