/*
 * Builds a full-screen Compose screen for editing a profile. From top to bottom it shows a header
 * with cancel and save, an avatar beside a name field, a titled section listing people, a button
 * to add a person and a button to delete the profile. The screen keeps no data of its own. It
 * reads editFormState and peopleList from the caller and reports every user action through the
 * callbacks passed in, so the caller must supply new values for anything on screen to change. The
 * avatarColor Long is turned into a Color and used for the save label, the avatar, the add button
 * and the delete button.
 */
package lordezo

import app.res.dimens.DrawableIds
import app.model2.ThingsListItemModel
import app.mynetwork.EditHeader
import app.mynetwork.Header
import androidx.compose.foundation.background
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ui.basic.CustomDivider
import people.showPeopleAddButton
import people.PeopleDeleteButton
import people.RenderPeopleRow
import people.CircleAvatar
import people.NameInputField
import ui.basic.sectionBreakTitle
import resources.StringRes
import parentcontrol.EditFormState

@Composable
fun PeopleEditUi(
    firstNameValidator: (String) -> String?,
    avatarColor: Long,
    editFormState: EditFormState,
    onCancelClick: () -> Unit,
    onSaveClick: () -> Unit,
    onAddClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onAddImage: () -> Unit,
    onRemoveClick: (ThingsListItemModel) -> Unit,
    peopleList: List<ThingsListItemModel> = emptyList(),

    ) {

    // remember only keeps the peopleList from the first composition, so the code below overwrites
    // it on every run; what is drawn therefore follows the latest peopleList argument, not the
    // first one.
    var list by remember { mutableStateOf(peopleList) }
    // Keep a single entry per device
    val cleanList = peopleList.distinctBy { it.deviceId }
    // distinctBy keeps the first person for each deviceId and preserves order, so [A(d1), B(d2),
    // C(d1)] is shown as A then B.
    list = cleanList

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()

        ) {

            Spacer(modifier = Modifier.height(18.dp))
            Box(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            ) {
                // Both button labels and both test ids are read from string resources, and the
                // save label is drawn in the avatar color; tapping either button only calls the
                // matching callback.
                EditHeader(
                    cancel = stringResource(StringRes.editHeaderTitle),
                    save = stringResource(StringRes.editHeaderOrigin),
                    saveColor = Color(avatarColor),
                    testCancelId = stringResource(StringRes.editHeaderIcon),
                    testSaveId = stringResource(StringRes.editHeaderBackIcon),
                    onCancel = onCancelClick,
                    onSave = onSaveClick
                )
            }

            Spacer(modifier = Modifier.height(18.dp))
            Box(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            ) {
                // The badge is empty and the header action is a no-op lambda, so tapping it does
                // nothing here.
                Header(
                    title = stringResource(StringRes.detailsHeaderTitle),
                    badge = "",
                    onActionClick = {},
                    headerIcon = stringResource(StringRes.detailsHeaderIcon),
                )
            }

            Box(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the image at editFormState.imageUrl, with the avatar placeholder
                    // drawable as the placeholder; tapping it calls onAddImage, and the caller
                    // decides how the image gets chosen.
                    CircleAvatar(
                        color = Color(avatarColor),
                        avatarUrl = editFormState.imageUrl,
                        placeholderId = DrawableIds.avatarPlaceholder,
                        iconId = DrawableIds.avatarPlaceholder,
                        onClick = onAddImage,
                        testId = stringResource(StringRes.avatarEditLabel),
                    )

                    Spacer(Modifier.width(16.dp))

                    // The typed text goes to firstNameValidator and its String? result is dropped.
                    // The field's value comes only from editFormState.editName, so the text shown
                    // changes only when the caller updates that state.
                    NameInputField(
                        label = stringResource(StringRes.firstNameLabel),
                        value = editFormState.editName,
                        testId = stringResource(StringRes.firstNameError),
                        onValueChange = { firstNameValidator(it) }
                    )
                }

            }
            Spacer(modifier = Modifier.height(12.dp))


            sectionBreakTitle(
                title = stringResource(StringRes.peopleSectionTitle),
                description = stringResource(StringRes.peopleSectionDescription),

                    )

            Spacer(modifier = Modifier.height(18.dp))

            // weight(1f) gives this column whatever height is left below the section title and
            // above the delete button. verticalScroll lets a long list scroll inside that space
            // while the header above stays in place.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            )
            {
                // Each person gets a row followed by a divider. Edit does nothing, and delete
                // passes that person to onRemoveClick; the row disappears only when the caller
                // sends a peopleList without that person.
                list.forEach { person ->
                    RenderPeopleRow(
                        person = person,
                        true, true,
                        editText = stringResource(StringRes.personRowEditText),
                        removeText = stringResource(StringRes.personRowRemoveText),
                        dialogTitle = stringResource(StringRes.personRowDialogTitle),
                        dialogMessage = stringResource(StringRes.personRowDialogMessage),
                        dialogConfirm = stringResource(StringRes.personRowDialogConfirm),
                        onEditClick = {},
                        onDeleteClick = { onRemoveClick(person) }
                    )
                    CustomDivider()
                }

                Spacer(Modifier.height(16.dp))
                // The add button sits inside the scrolling column after the last row, so it moves
                // with the list instead of staying fixed.
                showPeopleAddButton(
                    color = Color(avatarColor),
                    label = stringResource(StringRes.addPersonTitle),
                    testButtonId = stringResource(StringRes.addPersonDescription),
                    onClick = {
                        onAddClick()
                    }
                )
            }

            // The delete button sits outside the scrolling column, with 50dp of bottom padding, so
            // it stays at the bottom of the screen however long the list is.
            Box(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 50.dp),
            ) {
                PeopleDeleteButton(
                    color = Color(avatarColor),
                    label = stringResource(StringRes.deleteProfileTitle),
                    testButtonId = stringResource(StringRes.deleteProfileDescription),
                    onClick = { onDeleteClick() },
                )
            }

        }
    }
}
