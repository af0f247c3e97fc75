/*
 * Renders an add-person form screen in Jetpack Compose: a header with cancel and save, an info
 * button, an avatar picker beside a first-name field, and a checkable list of people. Every user
 * action is handed to a caller-supplied lambda, and the screen itself keeps only the displayed
 * list as local state. The avatar and name show whatever AddPeopleFormState holds. The list is
 * rebuilt on each recomposition from the people argument, deduplicated by deviceId, and checkbox
 * changes are reported through onPeopleSelection.
 */
package lordezo

import parentcontrol.AddPeopleFormState
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import ui.basic.CustomDivider
import ui.basic.sectionBreakTitle
import app.mynetwork.ButtonItem
import app.mynetwork.MyNetworkEditHeader
import designsystem.R as DesignR
import people.CircleAvatar
import people.NameInputField
import people.ThingItemWithCheckbox
import peopleui.R
import theme.appFontFamily
import app.model2.ThingsListItemModel

/**
 * The only local state is selectedPeople. color tints the header, avatar and list rows. people
 * defaults to empty, in which case neither the section title nor any list rows are shown.
 */
@Composable
fun AddPersonUi(
    color: Color,
    firstNameValidator: (String) -> Int?,
    addPersonEditState: AddPeopleFormState,
    onSaveClick: () -> Unit,
    onBackClick: () -> Unit,
    onAddImage: () -> Unit,
    people: List<ThingsListItemModel> = emptyList(),
    onPeopleSelection: (Boolean, ThingsListItemModel) -> Unit,
    onAddPeopleInfoClick: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // The initial value comes from people, and remember keeps this state object across
    // recompositions, but the next two lines overwrite its value every time.
    var selectedPeople by remember { mutableStateOf(people) }
    // distinctBy keeps the first item for each deviceId, in order, so [A(dev1), B(dev2), C(dev1)]
    // gives [A, B].
    val distinctPeople = people.distinctBy { it.deviceId }
    // This runs on every recomposition, so the rows shown always match the latest people argument
    // after deduplication.
    selectedPeople = distinctPeople

    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            // Tapping outside an input field dismisses focus and the keyboard
            .pointerInput(Unit) {
                // The key Unit never changes, so this detector starts once and is not restarted on
                // recomposition. hide is skipped when no keyboard controller is available.
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                })
            },
        topBar = {
            Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp)) {
                // Cancel calls onBackClick, and save passes straight through to onSaveClick with
                // no validation in this screen.
                MyNetworkEditHeader(
                    title = stringResource(R.string.add_person),
                    subtitle = stringResource(R.string.who_are_you_connecting_with),
                    color = color,
                    cancelText = stringResource(R.string.cancel),
                    saveText = stringResource(R.string.save),
                    onCancelClick = {
                        onBackClick()
                    },
                    onSaveClick = onSaveClick
                )
            }
        },
        containerColor = Color.White,
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ButtonItem(
                    title = stringResource(R.string.add_people_info),
                    infoTooltip = stringResource(R.string.add_people_info_description),
                    testId = "add_people_info",
                    onClick = { onAddPeopleInfoClick() }
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.second_text_add_person),
                    modifier = Modifier.padding(start = 20.dp, top = 8.dp, end = 20.dp),
                    color = colorResource(R.color.gray_text),
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = appFontFamily
                    )
                )
                Spacer(Modifier.height(16.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows addPersonEditState.imageUri, and a click delegates picking an image to
                    // onAddImage.
                    CircleAvatar(
                        color = color,
                        avatarUrl = addPersonEditState.imageUri,
                        iconId = DesignR.drawable.group_12,
                        onClick = { onAddImage() },
                        testId = stringResource(R.string.add_profile_image)
                    )
                    Spacer(Modifier.width(16.dp))

                    // The field displays addPersonEditState.name rather than the typed text
                    // itself, and the Int? returned by firstNameValidator is not used here, so the
                    // visible text changes only when the form state does.
                    NameInputField(
                        label = stringResource(R.string.first_name),
                        value = addPersonEditState.name,
                        testId = stringResource(R.string.first_name),
                        onValueChange = { firstNameValidator(it) },
                        placeholder = stringResource(R.string.enter_first_name)
                    )
                }
                Spacer(Modifier.height(16.dp))

                // The title appears only when there is at least one row, while the spacer after it
                // is added either way.
                if (selectedPeople.isNotEmpty()) {
                    sectionBreakTitle(
                        stringResource(R.string.thing_can_be_added_to_things),
                        stringResource(R.string.things)
                    )
                }
                Spacer(Modifier.height(16.dp))

                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // The index is the row's position in selectedPeople at composition time.
                    // onCheckedChange uses it to replace that entry with a copy whose isChecked is
                    // the new value. onPeopleSelection then receives the new checked flag together
                    // with the original person, whose isChecked still holds the old value.
                    itemsIndexed(selectedPeople) { index, person ->
                        val isChecked = person.isChecked
                        // initialChecked comes from the model's isChecked, so each row starts in
                        // whatever state the caller's list carries for it.
                        ThingItemWithCheckbox(
                            color = color,
                            thing = person,
                            initialChecked = isChecked,
                            onCheckedChange = { checked ->
                                val newList = selectedPeople.toMutableList()
                                newList[index] = newList[index].copy(isChecked = checked)
                                selectedPeople = newList
                                onPeopleSelection(checked, person)
                            },
                            testId = stringResource(R.string.content_description_things)
                        )
                        // The spacer and divider follow every row, including the last one.
                        Spacer(Modifier.height(8.dp))
                        CustomDivider()
                    }
                }
            }
        }
    )

}
