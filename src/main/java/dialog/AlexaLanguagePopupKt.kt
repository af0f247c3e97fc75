/*
 * Shows a bottom-anchored dialog that slides up with five region or language choices and reports
 * the index of the tapped one. One MutableTransitionState drives the slide. It starts false and is
 * set true after the first composition, so the enter animation runs. A tap on an option and a
 * dismiss request both go through hideWithDelay. That function sets the state back to false and
 * waits out the 400 ms exit slide before calling onDismiss, so the caller removes the dialog only
 * after it has slid away.
 */
package dialog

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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.semantics.testTagsAsResourceId
import theme.appFontFamily as defaultFontFamily
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.ColorIds
import app.res.dimens.StringIds
import ui.basic.CaptionWithRightArrow

@Composable
fun AlexaLanguagePopup(onDismiss: () -> Unit, onLanguageSelected: (Int) -> Unit = {}) {
    // Starting at false and flipping to true in the effect below is what makes AnimatedVisibility
    // play the enter slide instead of showing the content at once.
    val visible = remember { MutableTransitionState(false) }
    LaunchedEffect(Unit) {
        visible.targetState = true
    }
    val coroutineScope = rememberCoroutineScope()
    // The order here fixes the index sent to onLanguageSelected, running from 0 for the first
    // entry to 4 for the last.
    val list = arrayOf("United States (US)", "Canada (CA)", stringResource(StringIds.languageOption3), stringResource(StringIds.languageOption4), stringResource(StringIds.languageOption5))
    // Dismiss requests go through hideWithDelay, so they animate out the same way an item tap
    // does.
    Dialog(onDismissRequest = { hideWithDelay(visible, coroutineScope, onDismiss) }, properties = DialogProperties(false, false, false)) {
        (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        // The offset lambdas return the full content height. The sheet starts one full height
        // below its place and leaves by the same distance, both over 400 ms.
        AnimatedVisibility(visibleState = visible, enter = slideInVertically(animationSpec = tween(400, easing = FastOutSlowInEasing)) { it }, exit = slideOutVertically(animationSpec = tween(400, easing = FastOutSlowInEasing)) { it }) {
            Box(modifier = Modifier.wrapContentSize(Alignment.Center).background(colorResource(ColorIds.dialogBackground), RoundedCornerShape(16.dp)).semantics { testTagsAsResourceId = true }) {
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    // The clickable with no indication and an empty handler takes taps on the
                    // column's blank space without showing a ripple.
                    Column(modifier = Modifier.padding(top = 16.dp).fillMaxWidth().clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {}), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(text = stringResource(StringIds.languageTitle), modifier = Modifier.padding(bottom = 10.dp), style = TextStyle(color = colorResource(ColorIds.titleText), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = defaultFontFamily()))
                        for ((i, str) in list.withIndex()) {
                            // The empty second argument is passed as is. The index is reported
                            // before hiding starts, so the choice reaches the caller even while
                            // the sheet is animating away.
                            CaptionWithRightArrow(str, "") {
                                onLanguageSelected(i)
                                hideWithDelay(visible, coroutineScope, onDismiss)
                            }
                        }
                    }
                }
            }
        }
    }
}

// Starts the exit animation, then dismisses once it has had time to finish.
private fun hideWithDelay(visible: MutableTransitionState<Boolean>, coroutineScope: CoroutineScope, onDismiss: () -> Unit) {
    // This guard means a second tap or dismiss during the exit slide does nothing, so onDismiss is
    // scheduled only once per hide.
    if (!visible.targetState) return
    visible.targetState = false
    coroutineScope.launch {
        // This matches the 400 ms exit tween, so onDismiss runs only after the slide has finished.
        delay(400L)
        onDismiss()
    }
}
