/*
 * Renders the full-screen form for editing a place. A fixed header with cancel and save sits at
 * the top, and a delete button sits at the bottom. Between them a scrollable area holds the place
 * image, the name field, the list of linked devices and an add-devices button. Every change leaves
 * through the callbacks, so the caller must recompose with new editFormState and deviceToRemove
 * values for anything on screen to change. The only state held here is the de-duplicated device
 * list and focus and keyboard handling.
 */
package places.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import common.HeaderWithEQButton
import androidx.compose.material3.HorizontalDivider
import people.CircleAvatar
import ui.basic.DeleteButton
import people.showPeopleAddButton
import app.auth2.EditFormState
import app.mynetwork.MyNetworkEditHeader
import app.compose.section.SectionHeader
import app.ui.places.PlaceThingsListWithCancelIcon
import app.model2.PlaceDeviceThings
import places.R
import textfields.NameTextFieldWithLabel
import designsystem.R as DesignR

/**
 * Typed text appears only once the caller feeds it back through editFormState.name, because the
 * name field is controlled by that value.
 */
@Composable
fun EditPlaceUi(
    firstNameValidator: (String) -> Unit,
    color: Color,
    editFormState: EditFormState,
    onCancelClick: () -> Unit,
    onSaveClick:()-> Unit,
    onAddClick:()-> Unit,
    onDeleteClick:()-> Unit,
    onAddImage: () -> Unit,
    onRemoveClick: (String, PlaceDeviceThings) ->Unit,
    deviceToRemove: List<PlaceDeviceThings> = emptyList(),
) {

    // remember keeps one MutableState across recompositions, so this initial value is replaced at
    // once by the assignment below.
    val devices = remember {
        mutableStateOf<List<PlaceDeviceThings>>(deviceToRemove)
    }

    // Runs on every recomposition. distinctBy keeps the first device for each deviceId, in list
    // order. For example, ids [a, b, a] become [a, b], so a repeated id shows one row, and
    // removing it passes that first occurrence.
    devices.value = deviceToRemove.distinctBy { it.deviceId }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Single filled box, clicking anywhere clears focus + hides keyboard
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // Tapping any empty area drops focus from the name field. The safe call hides the
                // keyboard only when a controller is present. Setting indication to null means the
                // tap shows no ripple.
                focusManager.clearFocus()
                keyboardController?.hide()
            },
        contentAlignment = Alignment.Center
    ) {
    // The middle column takes weight(1f), so only it scrolls, while the header above and the
    // delete button below stay in view.
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            // The arguments are positional: title, subtitle, color, cancel label, save label, then
            // the cancel and save actions. Swapping the last two would swap what the buttons do.
            MyNetworkEditHeader(
                stringResource(id = R.string.EditPlaceTitle),
                stringResource(id = R.string.editPlaceSubtitle),
                color,
                stringResource(id = R.string.cancel),
                stringResource(id = R.string.save),
                { onCancelClick() },
                { onSaveClick() }
            )
        }

        // Scrollable content between the fixed header and the delete button
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())
        ) {

            Box(
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.Center
            ) {
                // Passes an empty string and a no-op lambda in the second and third positions, so
                // only the title and description come from resources.
                SectionHeader(
                    stringResource(id = R.string.your_place),
                    "",
                    {},
                    stringResource(id = R.string.yourPlaceDescription)
                )
            }

            Box(
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.Center
            ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows editFormState.imageUrl, or the placeholder drawable, and tapping it calls
                // onAddImage. The testId is taken from a string resource.
                CircleAvatar(
                    color = color,
                    avatarUrl = editFormState.imageUrl,
                    placeholderId = DesignR.drawable.placeholder,
                    iconId = DesignR.drawable.ic_plus,
                    onClick = onAddImage,
                    testId = stringResource(id = R.string.imagePlace)
                )

                Spacer(modifier = Modifier.width(16.dp))

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The 15dp spacer shifts the name field down within its column, which the Row
                    // then centers against the avatar.
                    Spacer(modifier = Modifier.height(15.dp))
                    // Each keystroke goes straight to firstNameValidator, and the shown value
                    // stays editFormState.name until the caller updates it.
                    NameTextFieldWithLabel(
                        label = stringResource(id = R.string.placeName),
                        value = editFormState.name,
                        onValueChange = firstNameValidator,
                        placeholder = stringResource(id = R.string.placeNamePlaceHolder)

                    )
                }
            }
            }
            HeaderWithEQButton(
                text = stringResource(id = R.string.linkedDevicesTitle),
                rightButtonText = stringResource(id = R.string.linkedDevicesTitleLeftButton),
            )

            // Draws one row per de-duplicated device, each followed by a divider, including after
            // the last row. Tapping the row does nothing. The cancel icon calls onRemoveClick with
            // the device's id and the device itself. R.string.number is passed in two positions.
            devices.value.forEach { device ->
                PlaceThingsListWithCancelIcon(
                    device,
                    true,
                    true,
                    stringResource(id = R.string.number),
                    stringResource(id = R.string.profiles),
                    stringResource(id = R.string.location),
                    stringResource(id = R.string.type),
                    stringResource(id = R.string.number),
                    onClick = {},
                    onCancelClick = {
                        onRemoveClick(device.deviceId,device)
                    }

                )

                HorizontalDivider()
            }

            Spacer(modifier = Modifier.height(12.dp))
            Box(
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.Center
            ) {
                // Tapping this button calls onAddClick. The button sits inside the scroll area,
                // after the device list.
                showPeopleAddButton(
                    color,
                    stringResource(id = R.string.addLinkedDevices),
                    stringResource(id = R.string.addLinkedDevicesDescription),
                    onAddClick
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        // The 50dp bottom padding keeps the delete button above the bottom edge of the screen.
        val bottomPadding = 50.dp

        Box(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 0.dp,
                end = 16.dp,
                bottom = bottomPadding
            ),
            contentAlignment = Alignment.Center
        ) {
            // Forwards straight to onDeleteClick. Any confirmation must come from DeleteButton or
            // the caller, since none happens here.
            DeleteButton(
                stringResource(id = R.string.deletePlace),
                stringResource(id = R.string.deletePlaceDescription),
                { onDeleteClick() }
            )
        }
    }
}
}
