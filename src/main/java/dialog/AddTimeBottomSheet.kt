/*
 * Shows a bottom-anchored dialog that slides up and lets the user pick a start time and an end
 * time, then reports both along with the selected limit. The incoming API time strings are
 * converted once to display format by convertTime. The results are kept in remembered state that
 * each TimePickerSection updates through its onTimeChange callback. An outside tap, a tap on the
 * handle bar and the cancel button all go through the private onDismiss. That function slides the
 * sheet out and calls the caller's onDismiss only after the 400 ms animation. Submitting does not
 * close the sheet; it only calls onAddTimeLimit.
 */
package dialog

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import android.view.Gravity
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import people.TimeLimitCancelButton
import people.TimeLimitSubmitButton
import people.TimePickerSection
import theme.appFontFamily
import uitoolkit.R
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.Alignment

/**
 * The strings handed to onAddTimeLimit are whatever the two state holders contain at submit time.
 * They start in displayTimeFormat, not apiTimeFormat, and selectedLimit is passed through
 * unchanged.
 */
@Composable
fun AddTimeBottomSheet(
    startTimeApi: String,
    endTimeApi: String,
    isCurrentSystemIs247: Boolean,
    selectedLimit: Int,
    color: Long,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    onAddTimeLimit: (String, String, Int) -> Unit,
    onDismiss: () -> Unit
) {
    // The state starts at false so that AnimatedVisibility has a false-to-true change to animate.
    // If it started at true, the sheet would appear without sliding in.
    val visibleState = remember { MutableTransitionState(false) }

    // Runs once after the first composition and flips the target to true, which starts the
    // slide-in.
    LaunchedEffect(Unit) {
        visibleState.targetState = true
    }
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The remember has no keys, so the conversion runs only on first composition. New startTimeApi
    // or endTimeApi values passed later do not reset the pickers. An unparsable value starts as an
    // empty string.
    val convertedStartTime = remember { mutableStateOf(convertTime(apiTimeFormat, displayTimeFormat, startTimeApi)) }
    val convertedEndTime = remember { mutableStateOf(convertTime(apiTimeFormat, displayTimeFormat, endTimeApi)) }

    Dialog(
        onDismissRequest = { onDismiss(visibleState, scope, onDismiss) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
    ) {
        val view = LocalView.current
        // The cast relies on the dialog content view's parent being the dialog's window provider.
        // Bottom gravity, together with usePlatformDefaultWidth = false, pins the sheet to the
        // bottom edge at full width.
        val parentView = view.parent as DialogWindowProvider
        parentView.window.setGravity(Gravity.BOTTOM)
        // The offset lambdas return the sheet's full height. A 500 px tall sheet therefore enters
        // from 500 px below its resting place and leaves the same way. Each direction takes 400
        // ms.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInVertically(initialOffsetY = { it }, animationSpec = tween(400, easing = FastOutSlowInEasing)),
            exit = slideOutVertically(targetOffsetY = { it }, animationSpec = tween(400, easing = FastOutSlowInEasing)),
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(colorResource(R.color.sheet_background), RoundedCornerShape(16.dp))
                    .semantics {
                        // Exposes test tags inside this box as resource ids so that UI automation
                        // tools can find them.
                        testTagsAsResourceId = true
                    }

            ) {

                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.White,
                    ),
                    shape = RoundedCornerShape(
                        topStart = 18.dp,
                        topEnd = 18.dp)
                ) {
                    // Remembered so the clickable keeps the same interaction source across
                    // recompositions. Passing indication = null means taps on the background show
                    // no ripple.
                    val interactionSource = remember { MutableInteractionSource() }

                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // A tap on empty space in the column clears focus and hides the
                                // soft keyboard. The controller can be null, hence the safe call.
                                focusManager.clearFocus()
                                keyboardController?.hide()
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A small grey handle bar. It reacts only to taps, which dismiss the
                        // sheet; it does not respond to drags.
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .width(33.dp)
                                .height(3.dp)
                                .background(Color.Gray, shape = RoundedCornerShape(3.dp))
                                .clickable { onDismiss(visibleState, scope, onDismiss) }
                        )

                        Spacer(modifier = Modifier.height(30.dp))

                        Text(
                            text = stringResource(R.string.add_time_title),
                            style = TextStyle(
                                color = colorResource(R.color.title_text_color),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = appFontFamily(),
                            ),
                            modifier = Modifier.padding(bottom = 25.dp)
                        )

                        TimePickerSection(
                            apiTimeFormat,
                            displayTimeFormat,
                            isCurrentSystemIs247,
                            stringResource(R.string.start_time_label),
                            convertedStartTime.value,
                            onTimeChange = { convertedStartTime.value = it }
                        )

                        Divider(color = colorResource(R.color.divider_color))
                         Spacer(modifier = Modifier.height(25.dp))
                        TimePickerSection(
                            apiTimeFormat,
                            displayTimeFormat,
                            isCurrentSystemIs247,
                            stringResource(R.string.end_time_label),
                            convertedEndTime.value,
                            onTimeChange = { convertedEndTime.value = it }
                        )

                        Divider(color = colorResource(R.color.divider_color))
                         Spacer(modifier = Modifier.height(25.dp))

                        // Only reports the values; closing the sheet after a submit is left to the
                        // caller.
                        TimeLimitSubmitButton(
                            Color(color),
                            stringResource(R.string.submit_button_primary_text),
                            stringResource(R.string.submit_button_secondary_text),
                            onClick = {
                                onAddTimeLimit(convertedStartTime.value, convertedEndTime.value, selectedLimit)
                            }
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        // Goes through the same delayed dismissal as an outside tap, so the exit
                        // animation plays before the caller is told.
                        TimeLimitCancelButton(
                            Color(color),
                            stringResource(R.string.cancel_button_primary_text),
                            stringResource(R.string.cancel_button_secondary_text),
                            onClick = { onDismiss(visibleState, scope, onDismiss) }
                        )

                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shares its name with the composable's onDismiss parameter; the third argument is the caller's
 * callback, invoked after the delay.
 */
private fun onDismiss(
    visibleState: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // A target of false means a close is already under way. Repeated taps during the animation
    // therefore return here and do not queue extra dismiss calls.
    if (!visibleState.targetState) return
    visibleState.targetState = false
    // The scope comes from rememberCoroutineScope, so if the composable leaves composition before
    // the delay ends, the coroutine is cancelled and the callback never runs.
    scope.launch {
        // Let the exit animation finish before dismissing
        delay(400L)
        onDismiss()
    }
}

/**
 * Parses apiTime with inputFormat and reformats it with outputFormat. With patterns HH:mm and h:mm
 * a, for example, "13:05" becomes "1:05 PM". Any failure yields an empty string rather than an
 * exception, so callers must handle "".
 */
fun convertTime(inputFormat: SimpleDateFormat, outputFormat: SimpleDateFormat, apiTime: String): String {
    return try {
        val parsedTime = inputFormat.parse(apiTime)
        // The elvis return exits the whole function with "" if parsing yields null. A malformed
        // string makes parse throw instead, which the catch turns into "".
        outputFormat.format(parsedTime ?: return "")
    } catch (e: Exception) {
        ""
    }
}
