/*
 * Builds the add-place screen in Compose: a header with back and save actions, an image avatar
 * next to a name field, and a checklist of device things. The form values come from
 * AddPlaceFormState, and user input goes back out through the callbacks; the screen keeps only the
 * checklist as local state. The wallets list is reduced to one entry per deviceId and copied into
 * that state on every recomposition. Toggling a row writes a new list into the state and then
 * reports the change through onPlaceThingSelection. A tap anywhere on the screen clears focus and
 * hides the soft keyboard.
 */
package places.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth2.AddPlaceFormState
import app.model2.DeviceThingsModel
import app.mynetwork.ButtonItem
import app.mynetwork.MyNetworkEditHeader
import app.ui.places.DevicePlaceWithThings
import app.ui.places.PlaceInputField
import app.res.dimens.DrawableIds
import people.CircleAvatar
import res.ColorsRes
import res.StringsRes
import theme.appFontFamily as defaultFontFamily
import ui.basic.CustomDivider
import ui.basic.sectionBreakTitle

/**
 * fromDashboard is used only to set showStatus on each thing row, and firstNameValidator is handed
 * unchanged to the name field.
 */
@Composable
fun AddPlaceUi(
    primaryColor: Color,
    firstNameValidator: (String) -> Unit,
    addPlaceEditState: AddPlaceFormState,
    onSaveClick: () -> Unit,
    onBackClick: () -> Unit,
    onAddImage: () -> Unit,
    wallets: List<DeviceThingsModel> = emptyList(),
    fromDashboard: Boolean,
    onPlaceThingSelection: (Boolean, DeviceThingsModel) -> Unit
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // This assignment runs on every recomposition, so the wallets parameter decides the list each
    // time. Check changes made in onCheckedChange last only until the next recomposition reassigns
    // it. distinctBy keeps the first item for each deviceId: for deviceIds [7, 7, 9] the list
    // becomes the items at positions 0 and 2.
    val dataList = remember { mutableStateOf(wallets) }
    // Keep only one entry per device
    dataList.value = wallets.distinctBy { it.deviceId  }
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            .pointerInput(Unit) {
                // The Unit key keeps this gesture detector running across recompositions instead
                // of restarting it. keyboardController can be null, so the hide call is guarded.
                detectTapGestures(
                    onTap = {
                        // Clear focus and hide the keyboard
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                )
            },
        topBar = {
               Box( modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                   // The back action is wrapped in a lambda, while the save action is passed
                   // through as is. Any validation or saving therefore happens in the caller's
                   // onSaveClick.
                   MyNetworkEditHeader(
                       stringResource(StringsRes.toolbarTitle),
                       stringResource(StringsRes.headerButtonTitle),
                       primaryColor,
                       stringResource(StringsRes.skipLabel),
                       stringResource(StringsRes.doneLabel),
                       {
                           onBackClick()
                       },
                       onSaveClick
                   )
               }

               Spacer(modifier = Modifier.height(18.dp))

        },
        containerColor = Color.White,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {


                ButtonItem(
                    stringResource(StringsRes.buttonItemTitle),
                    null, "",
                    stringResource(StringsRes.buttonItemDescription)
                ) {

                }
                Text(
                    text = stringResource(StringsRes.sectionLabel),
                    modifier = Modifier
                        .padding(start = 16.dp, top = 5.dp, end = 20.dp),
                    color = colorResource(ColorsRes.labelColor),
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = defaultFontFamily()
                    )
                )
                Spacer(modifier = Modifier.height(10.dp))
                // The avatar shows addPlaceEditState.imageUri and falls back to the placeholder
                // drawable. Tapping it calls onAddImage. Choosing and storing the image is left to
                // the caller, which then updates the form state.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) { CircleAvatar(
                    primaryColor,
                    addPlaceEditState.imageUri,
                    DrawableIds.avatarPlaceholder,
                    DrawableIds.avatarEditIcon,
                    { onAddImage.invoke() },
                    stringResource(StringsRes.addImageDescription),
                )
                    Spacer(modifier = Modifier.width(16.dp))
                    // The field shows addPlaceEditState.name, and every edit goes to
                    // firstNameValidator. The text updates only if the caller changes the form
                    // state.
                    PlaceInputField(stringResource(StringsRes.nameFieldLabel),
                        addPlaceEditState.name, stringResource(StringsRes.nameFieldHint), firstNameValidator)
                }
                Spacer(modifier = Modifier.height(10.dp))
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The section title appears only when at least one device thing remains after
                    // deduplication.
                    if (dataList.value.isNotEmpty())
                        sectionBreakTitle(
                            title = stringResource(StringsRes.thingsSectionTitle),
                            description = stringResource(StringsRes.thingsSectionDescription)
                        )
                    // Indexes refer to the deduplicated list. A toggle copies the whole list and
                    // replaces the item at that index with a copy whose isChecked is changed. For
                    // example, checking row 2 gives a new list whose item 2 has isChecked = true.
                    // Assigning a new list, not editing the old one, is what gives the state a new
                    // value to store. The callback receives the wallet captured for this row,
                    // which still carries its old isChecked.
                    dataList.value.forEachIndexed { index, wallet ->
                        DevicePlaceWithThings(
                            checkedColor = primaryColor,
                            deviceThing = wallet,
                            initialChecked = wallet.isChecked,
                            showStatus = fromDashboard,
                            onCheckedChange = { isSelected ->
                                val updated = dataList.value.toMutableList()
                                updated[index] = updated[index].copy(isChecked = isSelected)
                                dataList.value = updated
                                onPlaceThingSelection(isSelected, wallet)
                            },
                            testId = stringResource(StringsRes.thingTypeLabel)
                        )
                        // A divider is drawn after every row, including the last one.
                        CustomDivider()
                    }
                }
            }
        }
    )
}
