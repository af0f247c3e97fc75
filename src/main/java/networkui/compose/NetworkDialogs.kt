/*
 * Shows a bottom sheet dialog that asks the user to confirm a shared action, with a submit button
 * and a cancel button. A transition state starts hidden and is set to visible once the dialog
 * enters composition, so the sheet slides up from below. A dismiss request passes through
 * hideDialog, which slides the sheet back down and calls onDismiss only after the slide has had
 * time to finish. The dialog window is pinned to the bottom of the screen so the sheet rests on
 * that edge.
 */
package networkui.compose

import com.jalrizo.smarthome.R
import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import theme.appFontFamily
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import m4.Colors
import resources.Strings
import resources.ColorIds
import ui.basic.PopUpCancelBtn
import ui.basic.PopupSubmitButton
import ui.basic.popupSubTitleText

/**
 * The color parameter is a packed ARGB Long, turned into a Color for both buttons. The dialog
 * never closes itself after sharedClick, so the caller must remove it.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AddNetworkSharedBottomDialog(
    color: Long,
    subtitle: String = "",
    onDismiss: () -> Unit,
    onClickCancel: () -> Unit,
    sharedClick: () -> Unit,
) {


    // It starts at false so that AnimatedVisibility sees a change from false to true and plays the
    // enter slide instead of showing the sheet at once.
    val visible = remember { MutableTransitionState(false) }
    // The Unit key makes this run only once, when the dialog first enters composition, and not
    // again on recomposition.
    LaunchedEffect(Unit) {
        visible.targetState = true
    }

    // hideDialog launches its delayed onDismiss in this scope. The scope is cancelled when this
    // composable leaves composition, and a pending onDismiss is cancelled with it.
    val scope = rememberCoroutineScope()

    // This runs on back press or outside tap. onClickCancel runs right away, about 400 ms before
    // onDismiss. hideDialog ignores a repeated request, but onClickCancel still runs on each one.
    val hideDialog = {
        hideDialog(
            visible = visible,
            scope = scope,
            onDismiss = onDismiss,
        )
        onClickCancel()
    }

    // This is resolved here because stringResource is composable and cannot be called inside the
    // non-composable semantics block below.
    val contentDescriptionText = stringResource(Strings.sharedContentDescription)
    // Turning off the platform default width lets the content choose its own width instead of the
    // standard dialog width.
    Dialog(
        onDismissRequest = hideDialog,
        properties =
        DialogProperties(
            usePlatformDefaultWidth =
                false,
        ),
    ) {
        // The dialog content view's parent provides the dialog window, and the cast gives access
        // to that window so its gravity can be set. This runs again on each recomposition of this
        // content.
        val mDialogView = LocalView.current.parent as DialogWindowProvider
        mDialogView.window.setGravity(android.view.Gravity.BOTTOM)
        // The { it } offset is the full content height, so the sheet enters from one full height
        // below and leaves by the same distance. Each slide lasts 300 ms with no delay.
        AnimatedVisibility(
            visibleState = visible,
            enter =
                slideInVertically(animationSpec = tween(300, 0, FastOutSlowInEasing)) { it },
            exit =
                slideOutVertically(animationSpec = tween(300, 0, FastOutSlowInEasing)) {
                    it
                },
        ) {
            // Only the top corners are rounded, because the bottom edge sits against the screen
            // edge. testTagsAsResourceId exposes descendant test tags as resource ids to UI
            // automation.
            Box(
                modifier =
                    Modifier
                        .wrapContentSize(Alignment.BottomStart)
                        .background(
                            colorResource(Colors.sheetBackground),
                            RoundedCornerShape(18.dp, 18.dp, 0.dp, 0.dp),
                        )
                        .semantics { testTagsAsResourceId = true },
            ) {
                Column(
                    Modifier.padding(16.dp)
                ) {
                    // A 33 by 3 dp handle. Tapping it calls onDismiss directly, with no exit slide
                    // and no onClickCancel.
                    Box(
                        modifier =
                            Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(
                                    Color.Gray,
                                    RoundedCornerShape(3.dp),
                                )
                                .semantics(
                                    mergeDescendants = false,
                                ) {
                                    contentDescription = contentDescriptionText
                                }
                                .clickable { onDismiss() },
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Box(modifier =
                        Modifier
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center) {
                        Text(
                            stringResource(id = Strings.sharedTitle),
                            modifier =
                                Modifier
                                    .padding(1.dp),
                            style =
                                TextStyle(
                                    color = colorResource(ColorIds.titleText),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = appFontFamily,
                                ),
                        )
                    }

                    // Together these two spacers leave a 20 dp gap.
                    Spacer(modifier = Modifier.height(10.dp))
                    Spacer(modifier = Modifier.height(10.dp))

                    // The caller's subtitle is passed along with the delete_txt string resource.
                    popupSubTitleText(subtitle, stringResource(id = R.string.delete_txt))

                    Spacer(modifier = Modifier.height(20.dp))
                    Box (modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(43.dp)) {
                        PopupSubmitButton(
                            Color(color),
                            stringResource(id = Strings.submitText),
                            stringResource(id = Strings.submitDescription),
                        ) { sharedClick() }
                    }

                    Spacer(modifier = Modifier.height(20.dp))
                    // This calls only onClickCancel. No exit slide runs and onDismiss is not
                    // called from here.
                    PopUpCancelBtn(
                        color = Color(color),
                        label = stringResource(id = Strings.cancelText),
                        cancelBtnTestId = stringResource(id = Strings.cancelDescription),
                        onClick = { onClickCancel() },
                    )
                }
            }
        }
    }
}

// Starts the exit animation, then dismisses after a short delay.
private fun hideDialog(
    visible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit,
) {
    // Setting the target to false starts the exit transition on visible. A call made while the
    // exit is already under way is ignored, so onDismiss runs once.
    if (!visible.targetState) return
    visible.targetState = false
    scope.launch {
        // 400 ms is longer than the 300 ms exit tween, so the window is removed only after the
        // slide has finished.
        delay(400)
        onDismiss()
    }
}
