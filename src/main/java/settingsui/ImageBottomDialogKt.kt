/*
 * Shows a bottom-anchored picker dialog offering camera and gallery options, with a slide-in on
 * open and a slide-out before it closes. A single MutableTransitionState drives the animation: a
 * launched effect raises it on first composition, and dismissWithAnimation lowers it. Every
 * dismiss path (system dismiss request and the cancel button) goes through dismissWithAnimation,
 * which waits for the exit animation before calling onDismiss.
 */
package settingsui

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Ease
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import app.ui.settings.PopUpTextEdit
import app.ui.settings.PopUpTextEditSubText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.R as UiR
import ui.basic.PopUpCancelBtn

@Composable
fun ImageBottomDialog(
    color : Long,
    onDismiss: () -> Unit,
    onCameraClick: () -> Unit,
    onImageSelected: () -> Unit
) {

    // 控制对话框出现/消失动画状态
    val visible = remember { MutableTransitionState(false) }

    // The state starts at false and is raised only after the first composition, so
    // AnimatedVisibility sees a change and plays the enter slide; starting at true would show the
    // sheet with no animation.
    LaunchedEffect(Unit) {
        visible.targetState = true
    }

    // This scope belongs to this composition, so a pending delayed onDismiss is cancelled if the
    // dialog leaves composition first.
    val scope = rememberCoroutineScope()

    // Back presses and outside taps still call onDismiss, but only after the exit animation plays.
    Dialog(
        onDismissRequest = { dismissWithAnimation(visible, scope, onDismiss) },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {

        // 获取当前view
        val view = LocalView.current.parent as DialogWindowProvider

        // Anchors the dialog window to the screen bottom; with usePlatformDefaultWidth off, the
        // platform's default dialog width is not imposed on the content.
        view.window.setGravity(Gravity.BOTTOM)

        // The offset lambdas return the full content height, so the sheet enters from just below
        // its resting place and exits back down by the same distance.
        AnimatedVisibility(
            visibleState = visible,
            enter = slideInVertically(animationSpec = tween(300, easing = Ease)) { it },
            exit = slideOutVertically(animationSpec = tween(300, easing = Ease)) { it }
        ) {

            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(
                        color = colorResource(UiR.color.dialogBackground),
                        shape = RoundedCornerShape(
                            topStart = 18.dp,
                            topEnd = 18.dp
                        ),
                    )
                    .semantics { isTraversalGroup = true },
                contentAlignment = Alignment.TopStart
            ) {

                Column(
                    modifier = Modifier
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Spacer(modifier = Modifier.height(20.dp))

                    // 标题
                    PopUpTextEdit(stringResource(R.string.pickerTitle))

                    Spacer(modifier = Modifier.height(20.dp))

                    // The camera and gallery choices only invoke their callbacks; they do not
                    // close the dialog themselves.
                    PopUpTextEditSubText(
                        label = stringResource(R.string.cameraLabel),
                        testId = "cameraOption",
                        onclick = { onCameraClick() }
                    )

                    Spacer(modifier = Modifier.height(20.dp))

                    Divider(
                        modifier = Modifier
                            .background(color = colorResource(UiR.color.dividerColor))
                            .height(2.dp)
                    )

                    Spacer(modifier = Modifier.height(20.dp))

                    PopUpTextEditSubText(
                        label = stringResource(R.string.galleryLabel),
                        testId = "galleryOption",
                        onclick = { onImageSelected() }
                    )

                    Spacer(modifier = Modifier.height(30.dp))
                    
                    // Uses the same animated path as a system dismiss request, so both routes
                    // behave the same.
                    PopUpCancelBtn(
                        color = colorResource(R.color.cancelColor),
                        label = stringResource(R.string.cancelText),
                        cancelBtnTestId = "imagePickerCancel",
                        onClick =  { dismissWithAnimation(visible, scope, onDismiss) }
                    )

                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }
    }
}

private fun dismissWithAnimation(
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // If a dismiss is already under way, further calls, such as a cancel tap followed by an
    // outside tap, return here. This prevents a second delayed onDismiss.
    if (!visible.targetState) return
    visible.targetState = false

    // The delay is 300 ms for the exit tween plus a 100 ms margin, 400 ms in total, so the
    // slide-out finishes before the caller removes the dialog.
    scope.launch {
        // 动画时间(需要和 tween(增效) 保持一致)
        delay(300 + 100)
        // This runs only if the scope is still active after the delay.
        onDismiss()
    }
}
