/*
 * Shows a bottom-anchored sheet offering a camera option, an image-selection option and a cancel
 * button, sliding it up on entry and down on exit. The sheet starts from a hidden transition state
 * that a one-time effect flips to visible, so the enter slide plays when the dialog first
 * composes. Both the platform dismiss request and the cancel button go through dismissWithDelay,
 * which hides the sheet through that same state and calls onDismiss only after the exit slide. The
 * camera and image callbacks are forwarded as they are, without hiding the sheet first.
 */
package lordezo

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.semantics.testTagsAsResourceId
import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import ui.basic.PopUpCancelBtn
import app.ui.settings.PopUpTextEdit
import app.ui.settings.PopUpTextEditSubText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import people.R
import colors.R as ColorsR

@Composable
fun ImageBottomDialog(
    key: Long,
    onDismiss: () -> Unit,
    onCameraClick: () -> Unit,
    onImageSelected: () -> Unit,
) {
    // Remembered so the state survives recomposition. Starting at false and only later targeting
    // true gives AnimatedVisibility a change to animate; starting at true would show the sheet
    // with no slide.
    val isVisible = remember { MutableTransitionState(false) }
    // Keyed on Unit, so this runs once per entry into composition, and recomposition never sets
    // the target back to visible while a dismissal is under way.
    LaunchedEffect(Unit) {
        isVisible.targetState = true
    }

    // Scope tied to this composable's lifetime; dismissWithDelay launches its delayed onDismiss in
    // it.
    val coroutineScope = rememberCoroutineScope()

    // Turning off the platform default width lets the dialog window take the content's full width
    // instead of the standard dialog width.
    Dialog(
        onDismissRequest = {dismissWithDelay(isVisible, coroutineScope){onDismiss()}},
        properties = DialogProperties(usePlatformDefaultWidth = false),

        ) {
        // The view hosting the Dialog content has the dialog window as its parent provider;
        // setting its gravity to BOTTOM pins the sheet to the lower screen edge instead of
        // centring it.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        // One 300 ms spec drives both enter and exit. The 400 ms wait in dismissWithDelay is sized
        // against this duration, so a change here needs a matching change there.
        val animationSpec =
            tween<IntOffset>(durationMillis = 300, delayMillis = 0, easing = FastOutSlowInEasing)
        // The offset lambdas receive the content's full height, so a sheet 300 px tall enters from
        // y = 300 down to 0 and exits from 0 back to 300, which keeps it fully off-screen at both
        // ends.
        AnimatedVisibility(
            visibleState = isVisible,
            enter = slideInVertically(
                animationSpec,
                initialOffsetY = { it }
            ),
            exit = slideOutVertically(
                animationSpec,
                targetOffsetY = { it }
            )
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(
                        shape = RoundedCornerShape(
                            topEnd = 16.dp,
                            topStart = 16.dp,
                            bottomStart = 16.dp,
                            bottomEnd = 16.dp,
                        ),
                        color = colorResource(ColorsR.color.dialog_background)
                    )
                    // sets a boolean semantics property on the container to true
                    .semantics { testTagsAsResourceId = true },
            ) {
                // Only the top corners are rounded, so the card's bottom edge sits flush with the
                // window's lower edge.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(
                        topEnd = 18.dp,
                        topStart = 18.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    ),

                    ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start

                    ) {
                        Spacer(modifier = Modifier.height(20.dp))
                        PopUpTextEdit(label = stringResource(R.string.image_dialog_title))
                        Spacer(modifier = Modifier.height(20.dp))
                        // Tapping this does not start the exit animation; the sheet stays up
                        // unless the caller removes it.
                        PopUpTextEditSubText(
                            label = stringResource(R.string.camera_option),
                            testId = "",
                            onclick = { onCameraClick() }

                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        HorizontalDivider(
                            Modifier
                                .background(color = colorResource(ColorsR.color.divider))
                                .height(2.dp)
                        )
                        Spacer(modifier = Modifier.height(20.dp))

                        PopUpTextEditSubText(
                            label = stringResource(R.string.select_image_option),
                            testId = "",
                            onclick = { onImageSelected() }
                        )
                        Spacer(modifier = Modifier.height(30.dp))
                        // Cancel takes the same guarded path as onDismissRequest, so tapping
                        // cancel and then outside the sheet still yields one onDismiss call.
                        PopUpCancelBtn(
                            color = colorResource(R.color.cancel_button_content),
                            label = stringResource(R.string.cancel_button_text),
                            cancelBtnTestId = stringResource(R.string.cancel_button_subtext),
                            onClick = { dismissWithDelay(isVisible, coroutineScope){onDismiss()} })

                        Spacer(modifier = Modifier.height(10.dp))

                    }
                }
            }
        }
    }

}

// Hides the sheet, then calls onDismiss after 400 ms.
private fun dismissWithDelay(
    isVisible: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // The exit slide takes 300 ms, so waiting 400 ms lets it finish before onDismiss removes the
    // dialog. A call made while the exit is already under way is ignored, so onDismiss runs once.
    // The scope belongs to this composable, so the pending onDismiss is dropped if it leaves
    // composition first.
    if (!isVisible.targetState) return
    // Clearing the target both starts the exit slide and arms the guard above against repeat
    // calls.
    isVisible.targetState = false
    coroutineScope.launch {
        delay(400)
        onDismiss()
    }
}
