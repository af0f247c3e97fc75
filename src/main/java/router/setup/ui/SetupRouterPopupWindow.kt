/*
 * Shows a bottom-anchored dialog that slides up from the screen edge and asks the user to pick one
 * of two setup options, then either submits the choice or dismisses. The composable keeps a few
 * remembered states: the raw radio value, the chosen index and label pair, an error flag and a
 * transition state. Submitting reports the index and label to the caller, or raises an error
 * dialog if nothing was picked. Every dismissal path (back or outside tap, the handle bar, the
 * cancel button) goes through dismissPopup, which runs the slide-out before calling onDismiss.
 */
package router.setup.ui

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import app.R
import dialog.GenericDialog
import androidx.compose.animation.core.FastOutSlowInEasing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboard2.RadioButtonList
import ui.basic.PopUpCancelBtn
import ui.basic.PopupSubmitButton
import theme.appFontFamily

/**
 * submitOnClick receives 1 with the first option string or 2 with the second, and only after a
 * radio has been tapped; onDismiss is called only from dismissPopup, after the exit delay.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SetupRouterPopupWindow (
    themeColor :Color,
    onDismiss : () -> Unit,
    submitOnClick : (Int, String)->Unit,
) {
    // Set to true when submit is pressed with no option chosen, and set back to false only by the
    // error dialog's negative button.
    val showError = remember { mutableStateOf(false) }
    // Resolved once per composition and captured by the radio callbacks, so the submitted label is
    // the option text rather than the visible radio label.
    val firstOption = stringResource(R.string.setup_option_one)
    val secondOption = stringResource(R.string.setup_option_two)
    // Stays null until a radio callback stores the value RadioButtonList hands back; both radios
    // read this one state.
    val optionState = remember { mutableStateOf<String?>(null) }
    // These remembered vars are captured by the radio and submit lambdas. Index 1 pairs with
    // firstOption and 2 with secondOption, and each radio callback sets the pair together. If no
    // radio is tapped they stay 1 and firstOption, but submit is still blocked because optionState
    // is null.
    var selectedIndex by remember { mutableStateOf(1) }
    var selectedOption by remember { mutableStateOf(firstOption) }

    // Create a state to control the visibility of the bottom sheet.
    val visible = remember { MutableTransitionState(true) }
    // The launched delay belongs to this composition, so if the dialog leaves composition first
    // the coroutine is cancelled and onDismiss is not called from it.
    val scope = rememberCoroutineScope()

    // Back presses and outside taps are routed through dismissPopup so the slide-out plays first;
    // turning off the platform default width lets the sheet span the screen.
    Dialog(onDismissRequest = { dismissPopup(visible, scope, onDismiss) }, properties = DialogProperties(usePlatformDefaultWidth = false)) {

        (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)

        // The offset lambdas return the full content height, so the sheet moves between its
        // resting place and just below its own bottom edge; the exit tween's 400 ms matches the
        // wait in dismissPopup.
        AnimatedVisibility(
            visibleState = visible,
            enter = slideInVertically(
                animationSpec = tween(
                    durationMillis = 400,
                    easing = FastOutSlowInEasing
                )
            ) { it },
            exit = slideOutVertically(
                animationSpec = tween(
                    durationMillis = 400,
                    easing = FastOutSlowInEasing
                )
            ) { it }
        ) {

            // Disabling merge keeps each child its own semantics node, so individual test tags
            // stay addressable.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .background(
                        color = colorResource(R.color.surface),
                        shape = RoundedCornerShape(size = 16.dp)
                    )

                    // expose test tags as resource ids
                    .semantics (mergeDescendants = false){
                        testTagsAsResourceId = true
                    }
            ) {

                // All four card colours are the surface colour, including content colour, so text
                // inside must set its own colour, as the title does.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardColors(
                        containerColor = colorResource(R.color.surface),
                        contentColor = colorResource(R.color.surface),
                        disabledContainerColor = colorResource(R.color.surface),
                        disabledContentColor = colorResource(R.color.surface)
                    )
                )
                {

                    Column(
                        modifier = Modifier.padding(
                            top = 10.dp,
                            bottom = 16.dp
                        ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A 33 by 3 dp grey bar that acts as a handle; tapping it dismisses with
                        // the same animation as cancel.
                        Box(
                            modifier = Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(
                                    color = Color.Gray,
                                    shape = RoundedCornerShape(size = 3.dp)
                                )
                                .clickable { dismissPopup(visible, scope, onDismiss) }
                        )

                        // Layout spacers of 40, 10, 20, 16 and 20 dp separate the handle, title,
                        // radios and buttons.
                        Spacer(modifier = Modifier.height(40.dp))
                        Text(
                            text = stringResource(R.string.setup_router_title),
                            modifier = Modifier
                                .padding(horizontal = 15.dp)
                                .align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = colorResource(R.color.text),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = appFontFamily()
                            )
                        )

                        Spacer(modifier = Modifier.height(10.dp))


                        Box(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentAlignment = Alignment.TopStart
                        ) {

                            Column(
                                modifier = Modifier.padding(start = 2.dp, end = 20.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {

                                // Each callback writes the raw value and the matching index and
                                // label together, so the three states cannot disagree after a tap.
                                RadioButtonList(
                                    themeColor,
                                    stringResource(R.string.setup_option_one_label),
                                    getOption(optionState)
                                ) {
                                    setOption(optionState, it)
                                    selectedIndex = 1
                                    selectedOption = firstOption
                                }
                                // Tapping this one overwrites whatever the first radio stored,
                                // giving index 2 and secondOption.
                                RadioButtonList(
                                    themeColor,
                                    stringResource(R.string.setup_option_two_label),
                                    getOption(optionState)
                                )
                                    {
                                        setOption(optionState, it)
                                        selectedIndex = 2
                                        selectedOption = secondOption
                                    }

                            }

                        }

                        Spacer(modifier = Modifier.height(20.dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp)
                                .padding(start = 20.dp, end = 20.dp),
                            contentAlignment = Alignment.TopStart
                        ) {

                            // The fourth argument is the submit action; the cancel text is passed
                            // here too, but dismissal is handled by the separate cancel button
                            // below.
                            PopupSubmitButton(
                                themeColor,
                                stringResource(R.string.submit),
                                stringResource(R.string.cancel),
                                {
                                    // A null value gives null?.isNotEmpty() as null, which is not
                                    // equal to true, so submit falls to the error branch; only a
                                    // non-empty value reaches submitOnClick.
                                    if(getOption(optionState)?.isNotEmpty() == true) {
                                        submitOnClick(selectedIndex, selectedOption)
                                    } else {
                                        showError.value = true
                                    }
                                }
                            )


                            // The elvis binds tighter than &&, so this reads as (empty or null)
                            // and showError; once a radio sets a non-empty value the dialog hides
                            // even while showError is still true.
                            if(getOption(optionState)?.isEmpty() ?: true && showError.value) {
                                GenericDialog(
                                    "HubControl",
                                    stringResource(R.string.error_title),
                                    stringResource(R.string.error_message),
                                    color = colorResource(R.color.error),
                                    onNegativeClick = { showError.value = false },
                                    onPositiveClick = {}
                                )
                            }
                        }



                        Spacer(modifier = Modifier.height(16.dp))


                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp)
                                .padding(start = 20.dp, end = 20.dp),
                            contentAlignment = Alignment.TopStart
                        ) {

                            // Uses the same dismissPopup path as the handle and back press, so
                            // cancelling never calls submitOnClick.
                            PopUpCancelBtn(
                                false,
                                themeColor,
                                stringResource(R.string.cancel),
                                stringResource(R.string.cancel),
                                { dismissPopup(visible, scope, onDismiss) }
                            )

                        }

                        Spacer(modifier = Modifier.height(20.dp))

                    }

                }
            }
        }
    }
}



/**
 * Called during composition, so reading value subscribes the composable to optionState and a
 * setOption call recomposes it.
 */
private fun getOption (state: MutableState<String?> ) = state.value

/**
 * Writes through the snapshot state, which schedules recomposition of every reader of getOption.
 */
private fun setOption (state: MutableState<String?>, option: String) {
    state.value = option
}

// Starts the exit animation, then calls onDismiss once it has run.
private fun dismissPopup(
    state: MutableTransitionState<Boolean>,
    s: CoroutineScope,
    onDismiss: ()-> Unit
) {
    // Setting the target to false starts the slide-out. The dialog stays in composition until
    // onDismiss runs. A call made while the exit is already under way is ignored.
    if (!state.targetState) return
    // Flipping the target drives AnimatedVisibility's exit spec; the early return above stops a
    // second tap from launching another delayed onDismiss.
    state.targetState = false
    s
        .launch {
            // 600 minus 200 is 400 ms, the same as the slide-out tween, so onDismiss runs once the
            // sheet has had its full exit time.
            delay(600 - 200L)
            onDismiss()
        }
}
