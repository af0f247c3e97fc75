/*
 * Shows a bottom-anchored modal sheet with camera and library entries and an OK/Cancel row, and
 * animates it in and out. One MutableTransitionState drives everything: it flips to true after the
 * first composition so the sheet slides up, and it flips back to false when a dismissal starts, so
 * the sheet slides down. Both dismissal paths, the dialog's own dismiss request and the button
 * row, go through dismissAfterDelay. That function calls onDismiss only after the exit slide has
 * had time to finish, using a coroutine tied to this composition.
 */
package places.ui

import android.view.Gravity
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import common.OKCancelBtn
import ui.basic.DialogTitle
import app.ui.settings.PopUpTextEditSubText as PopupTextEditSubTextWrapper
import designsystem.R as DesignR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import places.R

@Composable
fun ImageBottomDialog(
    color: Color,
    onDismiss: () -> Unit,
    onCameraClick: () -> Unit,
    onImageSelected: () -> Unit
) {
    // The state starts at false so that AnimatedVisibility sees a change from false to true and
    // plays the enter slide. Starting it at true would make the sheet appear with no animation.
    val isDialogVisible = remember { MutableTransitionState(false) }

    // ダイアログが表示されたときにisDialogVisibleをtrueに設定
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once, when the dialog enters composition, so the slide-in is
        // not restarted on recomposition.
        isDialogVisible.targetState = true
    }

    // コルーチンスコープを作成
    val scope = rememberCoroutineScope()

    // A back press or outside tap does not close the dialog at once; it starts the exit slide
    // first. Turning off the platform default width lets the card span the full screen width.
    Dialog(
        onDismissRequest = { dismissAfterDelay(isDialogVisible, scope, onDismiss) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The cast relies on Compose hosting Dialog content in a view whose parent is a
        // DialogWindowProvider. Bottom gravity pins the dialog window to the screen's bottom edge.
        val dialogWindow = (LocalView.current.parent as DialogWindowProvider).window
        dialogWindow.setGravity(Gravity.BOTTOM)

        // Offsets equal to the full content height move the sheet entirely off the bottom. For
        // example, a 400 px tall sheet starts at +400 and moves to 0 over 300 ms, and the exit
        // reverses this.
        AnimatedVisibility(
            visibleState = isDialogVisible,
            enter = slideInVertically(
                initialOffsetY = { fullHeight -> fullHeight },
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
            ),
            exit = slideOutVertically(
                targetOffsetY = { fullHeight -> fullHeight },
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing)
            )
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomCenter)
                    .background(
                        colorResource(DesignR.color.dialog_background),
                        RoundedCornerShape(16.dp)
                    )
                    .semantics { testTagsAsResourceId = true }
            ) {
                // ボトムシート
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Spacer(modifier = Modifier.height(20.dp)) // タイトルの上にスペースを追加

                        // タイトル部分の描画
                        DialogTitle(stringResource(R.string.image_dialog_title))

                        Spacer(modifier = Modifier.height(20.dp)) // 項目の間にスペースを追加

                        // カメラボタン
                        PopupTextEditSubTextWrapper(stringResource(R.string.image_dialog_camera), "") {
                            // Picking an entry does not dismiss the dialog. If the caller removes
                            // the dialog from composition in response, no exit slide plays,
                            // because dismissAfterDelay is skipped.
                            onCameraClick()
                        }

                        Spacer(modifier = Modifier.height(20.dp)) // 項目の間にスペースを追加

                        // 区切り線
                        Divider(
                            modifier = Modifier.background(colorResource(DesignR.color.divider)).height(2.dp)
                        )

                        Spacer(modifier = Modifier.height(20.dp)) // 項目の間にスペースを追加

                        // ライブラリボタン
                        PopupTextEditSubTextWrapper(stringResource(R.string.image_dialog_library), "") {
                            onImageSelected()
                        }

                        Spacer(modifier = Modifier.height(30.dp)) // 項目の間にスペースを追加

                        OKCancelBtn(
                            color = colorResource(R.color.image_dialog_button),
                            leftText = stringResource(R.string.image_dialog_left_button),
                            rightText = stringResource(R.string.image_dialog_right_button),
                        ) {
                            // This lambda uses the same delayed path as onDismissRequest, so
                            // closing via the buttons also animates.
                            dismissAfterDelay(isDialogVisible, scope, onDismiss)
                        }

                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            }
        }
    }
}

// ダイアログ閉じる処理を遅延させるヘルパー関数
fun dismissAfterDelay(isDialogVisible: MutableTransitionState<Boolean>, scope: CoroutineScope, onDismiss: () -> Unit) {
    // Only the first call starts the delayed onDismiss; later calls during the exit are ignored.
    if (!isDialogVisible.targetState) return
    startDismissDelay(isDialogVisible, scope, onDismiss)
}

// ダイアログ閉じる処理を開始する関数
private fun startDismissDelay(
    isDialogVisible: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Setting the state to false starts the exit slide. It also makes the guard in
    // dismissAfterDelay reject any repeat calls.
    isDialogVisible.targetState = false
    // アニメーションが完了してからonDismissを呼び出して遅延させる
    scope.launch {
        // The 400 ms wait is 100 ms longer than the 300 ms exit tween, so the sheet is already
        // off-screen when onDismiss runs. If the scope is cancelled because the composable left
        // composition, onDismiss never runs.
        delay(400L) // アニメーションが完了するのを待つ
        onDismiss() // ダイアログを閉じる
    }
}
