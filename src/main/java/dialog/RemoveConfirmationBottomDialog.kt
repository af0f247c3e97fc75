/*
 * Shows a confirmation sheet pinned to the bottom of the screen: a white card that slides up with
 * a grab handle, the app name, a description, a delete button and a cancel button. One remembered
 * MutableTransitionState drives the slide. It starts hidden, is switched to visible after the
 * first composition, and is switched back by each dismiss route: the outside or back dismiss
 * request, a tap on the handle, and the cancel button. Each of those routes calls onDismiss only
 * after a 400 ms wait, so the exit slide can finish first. The delete button only calls
 * onClickDelete and does not hide the sheet itself.
 */
package dialog

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import uitoolkit.R
import ui.basic.DeleteButton
import ui.basic.PopUpCancelBtn
import theme.appFontFamily

/**
 * The color parameter is a packed ARGB Long used only to tint the cancel button. The three strings
 * are shown exactly as they are passed in.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RemoveConfirmationBottomDialog(
    color: Long,
    onDismiss: () -> Unit,
    onClickDelete: () -> Unit,
    appName: String,
    description: String,
    deleteButtonText: String
) {
    // Starting at false gives AnimatedVisibility a hidden state to animate from. remember keeps
    // this same instance across recompositions, so a changed targetState is not lost.
    val visible = remember { MutableTransitionState(false) }

    // Keyed on Unit, this runs only once when the dialog first enters composition, which triggers
    // the slide-in. Recomposition does not restart it.
    LaunchedEffect(Unit) { visible.targetState = true }
    // The scope is bound to this composition, so a pending delayed dismissal is cancelled if the
    // composable leaves before the delay ends.
    val scope = rememberCoroutineScope()
    // Starts the slide-out animation, then dismisses once it has finished.
    fun hideAndDismissAfterDelay() {
        visible.targetState = false
        scope.launch {
            // This must match the 400 ms exit tween below. A shorter wait would remove the dialog
            // mid-slide, and a longer one keeps an invisible dialog on screen.
            delay(400)
            onDismiss()
        }
    }

    // These are read here, outside the Dialog, so the column's click handler can use them. The
    // keyboard controller may be null, hence the safe call later.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // stringResource is composable, so the labels are resolved here; the semantics lambdas below
    // cannot call it.
    val TITLE_contentDescription = stringResource(R.string.TITLE_contentDescription)
    val appName_contentDescription = stringResource(R.string.app_name_contentDescription)
    val description_contentDescription = stringResource(R.string.description_contentDescription)

    // Both text styles share the textMedium colour. They are rebuilt on every recomposition of
    // this function.
    val appNameTypo = TextStyle(
        color = colorResource(id = R.color.textMedium),
        fontSize = 20.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = appFontFamily()
    )
    val descriptionTypo = TextStyle(
        color = colorResource(id = R.color.textMedium),
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = appFontFamily(),
        textAlign = TextAlign.Center
    )

    // Turning off usePlatformDefaultWidth lets the card span the full screen width instead of the
    // platform's narrower dialog width.
    Dialog(
        onDismissRequest = { hideAndDismissAfterDelay() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The dialog content view's parent is expected to provide the dialog window; the unchecked
        // cast throws if it does not. BOTTOM gravity anchors the window to the lower screen edge.
        val window = (LocalView.current.parent as DialogWindowProvider).window
        window.setGravity(Gravity.BOTTOM)
        // Both offsets equal the content's full height, so the card enters from just below its
        // resting place and leaves the same way. For a 300 px card, it starts 300 px down and
        // slides to 0.
        AnimatedVisibility(
            visibleState = visible,
            enter = slideInVertically(
                animationSpec = tween(durationMillis = 400, easing = FastOutSlowInEasing),
                initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = 400, easing = FastOutSlowInEasing),
                targetOffsetY = { fullHeight -> fullHeight }
            )
        ) {
            // testTagsAsResourceId exposes Compose test tags as resource ids, so UI
            // Automator-style tests can find the buttons' test ids.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        colorResource(id = R.color.unfavouriteColor),
                        RoundedCornerShape(16.dp)
                    )
                    .semantics(mergeDescendants = false) {
                        testTagsAsResourceId = true
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // Only the top corners are rounded, so the square bottom edge sits flush with the
                // screen edge.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(Color.White),
                ) {
                    // A click with no indication and its own remembered interaction source shows
                    // no ripple. A tap on empty space only clears focus and hides the soft
                    // keyboard.
                    Column(modifier = Modifier
                        .padding(16.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            focusManager.clearFocus()
                            keyboardController?.hide()
                        },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment =  Alignment.Start
                    ) {
                        // This 33×3 dp grey bar is the handle. Tapping it runs the same animated
                        // dismissal as cancel, and its content description comes from the title
                        // resource.
                        Box(modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .width(33.dp)
                            .height(3.dp)
                            .background(Color.Gray, RoundedCornerShape(3.dp))
                            .semantics { contentDescription = TITLE_contentDescription }
                            .clickable { hideAndDismissAfterDelay() })
                        Spacer(modifier = Modifier.height(20.dp))
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The Column aligns children to the start, so this wrapping full-width
                            // Box is what centres the app name.
                            Text(
                                text = appName,
                                modifier = Modifier
                                    .padding(1.dp)
                                    .semantics {
                                        contentDescription = appName_contentDescription
                                    },
                                style = appNameTypo
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        // fillMaxWidth is needed for the Center alignment in descriptionTypo to
                        // take effect; wrapped text would otherwise hug the start edge.
                        Text(text = description,
                            modifier = Modifier
                                .padding(1.dp)
                                .fillMaxWidth()
                                .semantics {
                                    contentDescription = description_contentDescription
                                },
                            style = descriptionTypo
                            )
                        Spacer(modifier = Modifier.height(30.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The click calls onClickDelete directly, with no slide-out and no
                            // onDismiss.
                            DeleteButton(
                                label = deleteButtonText,
                                deleteIconTestId = stringResource(R.string.yes_description)
                            ) {
                                onClickDelete.invoke()
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Color(Long) reads the value as 0xAARRGGBB, so 0xFF000000 gives
                            // opaque black. Cancel takes the animated dismissal path.
                            PopUpCancelBtn(
                                color = Color(color),
                                label = stringResource(R.string.no),
                                cancelBtnTestId = stringResource(R.string.description_no)
                            ) {
                                hideAndDismissAfterDelay()
                            }
                        }

                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}
