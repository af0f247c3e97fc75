/*
 * Shows a bottom-anchored dialog for editing a network name and choosing a place, sliding in from
 * below and back out. A transition state starts hidden, and a launched effect turns it on after
 * the first composition so the enter slide plays. All ways of closing go through
 * dismissAfterDelay: tapping outside, tapping the handle bar or pressing cancel. It plays the exit
 * slide, waits for it to finish and then calls onDismiss. Name edits are kept in local state and
 * passed to onTextChanged, place picks go to onPlacesChanged, and submit only calls submitOnClick
 * without starting the exit slide.
 */
package networkui.compose

import androidx.compose.animation.core.FastOutSlowInEasing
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import app.mynetwork.TextName
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import m4.Colors
import resources.Strings
import ui.basic.PopUpDropDownMenuPlaces
import ui.basic.PopUpCancelBtn
import ui.basic.PopupSubmitButton
import ui.basic.popUpCenteredText

/**
 * buttonColor is a packed ARGB value turned into a Color for both buttons. The two initial values
 * are read only when the popup is first composed.
 */
@Composable
fun EquipmentEditPopupUi(
    buttonColor: Long,
    onDismiss: () -> Unit,
    placesList: List<String>,
    onTextChanged: (String) -> Unit,
    onPlacesChanged: (String) -> Unit,
    initialValueNetworkName: String,
    initialValuePlace: String,
    submitOnClick: () -> Unit
) {
    // The state starts hidden so the enter slide plays once the effect below makes it visible, and
    // dismissAfterDelay flips targetState to false to run the exit slide.
    val visible = remember { MutableTransitionState(false) }
    LaunchedEffect(Unit) {
        // Setting the target inside the effect, not when the state is created, gives
        // AnimatedVisibility a change from hidden to visible to animate.
        visible.targetState = true
    }
    // Use CoroutineScope to handle dismissal after the animation
    val scope = rememberCoroutineScope()
    val localFocusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The guard flag is remembered so it survives recomposition, and it stays true once the popup
    // starts closing.
    var dismissing by remember { mutableStateOf(false) }
    fun dismissAfterDelay() {
        // Outside taps, the handle and cancel can all fire during the 400 ms exit, so later calls
        // return here and onDismiss runs once.
        if (dismissing) return
        dismissing = true
        visible.targetState = false
        scope.launch {
            // The wait equals the 400 ms tween used by the exit slide, so the slide can finish
            // before onDismiss is called.
            delay(400)
            onDismiss()
        }
    }
    val namePlacePopupMessage = stringResource(Strings.popup_handle_description)
    // remember has no key, so a later change to initialValueNetworkName does not reset the text
    // being edited.
    var placeName by remember { mutableStateOf(initialValueNetworkName) }
    // Turning off the platform default width lets the card span the whole screen width instead of
    // the standard dialog width.
    Dialog(
        onDismissRequest = {dismissAfterDelay()},
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Inside Dialog content the composed view sits in the dialog's window, which this cast
        // reaches so the window can be moved to the bottom of the screen.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        // The slide lambdas return the full height, so the content starts and ends exactly one
        // height below its resting place.
        AnimatedVisibility(
            visibleState = visible,
            enter = slideInVertically(tween(400, easing = FastOutSlowInEasing)) {it /*Enter from the Bottom*/},
            exit =  slideOutVertically(tween(400, easing = FastOutSlowInEasing)) {it /*Exit from Bottom*/}
        ) {
            //Background Box
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(colorResource(id = Colors.popup_background),
                        shape = RoundedCornerShape(16.dp))
                    .semantics { isTraversalGroup = true; },
                contentAlignment = Alignment.TopStart
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ){
                    // The interaction source is passed with a null indication, so tapping the
                    // column's empty area shows no ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    // Tapping the empty area clears focus and hides the soft keyboard, and hiding
                    // is skipped when no keyboard controller is present.
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(indication = null,
                                interactionSource = interactionSource,
                                onClick = {
                                    localFocusManager.clearFocus()
                                    keyboardController?.hide()
                                }
                            ),
                        verticalArrangement = Arrangement.Top, //In the main Column
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A 33 by 3 dp grey bar acts as a handle. Tapping it closes the popup the
                        // same way as cancel, and screen readers announce it with the
                        // popup_handle_description text.
                        Box (modifier = Modifier
                            .width(33.dp)
                            .height(3.dp)
                            .align(Alignment.CenterHorizontally)
                            .background(color = Color.Gray,
                                shape = RoundedCornerShape(3.dp))
                            .semantics {
                                contentDescription = namePlacePopupMessage
                            }
                            .clickable(onClick = { dismissAfterDelay() })
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        popUpCenteredText(label = stringResource(id = Strings.popup_title))
                        Spacer(modifier = Modifier.height(10.dp))
                        TextName(label = stringResource(id = Strings.network_name_label),
                            value = placeName,
                            testId = stringResource(id = Strings.network_name_placeholder),
                            onValueChange = { newValue ->
                                // Names of 33 characters or more are ignored
                                if (newValue.length < 33) {
                                    // The limit allows at most 32 characters. If the field holds
                                    // 32 and a 33rd is typed, the new value of length 33 is
                                    // dropped, so neither the field nor the caller sees it.
                                    placeName = newValue
                                    onTextChanged(newValue)
                                }
                            })
                        // If initialValuePlace is empty, the first entry of placesList is shown. A
                        // selected place is only forwarded to onPlacesChanged and is not stored in
                        // this composable.
                        Spacer(modifier = Modifier.height(5.dp))
                        // DropDown menu to show the places
                        PopUpDropDownMenuPlaces(dropDownId = stringResource(id = Strings.place_label),
                            dropDownText = if (initialValuePlace.isEmpty()) "${placesList[0]}"
                                        else "$initialValuePlace", suggestions = placesList,
                            onSuggestionSelected = { data -> onPlacesChanged(data) })
                        Spacer(modifier = Modifier.height(30.dp))
                        // The submit and cancel buttons each sit in a full-width box 43 dp high
                        // with the same colour, so the two buttons line up.
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(43.dp), contentAlignment = Alignment.TopStart
                        ) {
                            //Submit The Data
                            PopupSubmitButton(color = Color(buttonColor),
                                    label = stringResource(id = Strings.submit_popup_message_1),
                                    saveBtnTestId = stringResource(id = Strings.submit_popup_message_2),
                                    onClick = { submitOnClick() })
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        // Cancel goes through dismissAfterDelay rather than onDismiss, so it plays
                        // the exit slide and obeys the same once-only guard.
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .height(43.dp), contentAlignment = Alignment.TopStart
                        ) {
                            //Cancel button
                            PopUpCancelBtn(color = Color(buttonColor),
                                label = stringResource(id = Strings.cancel_compatible_message),
                                cancelBtnTestId = stringResource(id = Strings.cancel_incompatible_message),
                                onClick = {dismissAfterDelay()})
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}
