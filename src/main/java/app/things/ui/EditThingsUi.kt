/*
 * Renders the editing screen for a thing: a top bar with a back action, a row with a coloured
 * circular icon beside a name field and an apply button, and then optional lists of people and
 * places. The function keeps no data of its own apart from scroll position. The name is read from
 * editFormState, and every edit, row click, apply and back press is handed to a caller callback.
 * iconResId turns the numeric iconType into the drawable shown in the circle. Any value it does
 * not recognise falls back to a default icon.
 */
package app.things.ui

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.device.ThingsEditFormState
import app.model2.PlaceModel
import app.model2.ProfileListWithAvatar
import app.mynetwork.ButtonItem
import ui.basic.headerLayout
import ui.basic.sectionBreakTitle
import androidx.compose.material3.Divider
import app.ui.things.EditThingsCircleImage
import app.ui.things.ThingsPersonListItem as thingsPersonListItem
import app.ui.things.thingsPlaceListItem
import mynetwork.equipment.outlinedButtonSmall
import res.DrawableRes
import resources.StringRes
import people.NameInputFieldEditThings

/**
 * Stateless composable that draws whatever it is given and reports user actions through lambdas.
 * The caller must recompose it with updated editFormState and lists for changes to appear. The two
 * lists also set the row ticks, through each item's isChecked.
 */
@Composable
fun editThingsUi(
    editFormState: ThingsEditFormState,
    firstNameValidator: (String) -> Unit,
    color: Color,
    peopleList: List<ProfileListWithAvatar>,
    placeList: List<PlaceModel>,
    iconType: Int,
    onPersonClick: (ProfileListWithAvatar) -> Unit,
    onPlaceClick: (PlaceModel) -> Unit,
    onBackClick: () -> Unit,
    onApply: () -> Unit
) {
    // Both handles are read from composition locals. The keyboard controller can be null, which is
    // why hide is called with a safe call below.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Insets padding and the tap detector sit on the Scaffold itself, so they cover the top bar as
    // well as the body. Keying pointerInput on Unit keeps one gesture coroutine alive across
    // recompositions instead of restarting it.
    Scaffold(

        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            .pointerInput(Unit) {
            // Tapping outside the inputs clears focus and hides the keyboard
            detectTapGestures(
                onTap = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
            )
        },
        containerColor = Color.White,

        topBar = {
            headerLayout(
                false,
                title = stringResource(StringRes.editThingsTitle),
                onLeftClick = { onBackClick() }
            )
        },

        content = { paddingValues ->


            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                // The whole body scrolls as one Column rather than a lazy list. Every person and
                // place row is therefore composed at once, whatever the list sizes.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .statusBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {



                    // The 16dp horizontal padding applies to everything below, including the
                    // section titles and dividers.
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        ButtonItem(title = stringResource(StringRes.editThingsHeader), testId = "") {}
                        Spacer(modifier = Modifier.height(7.dp))

                        // SpaceBetween pushes the icon to the start and the name and apply column
                        // to the far end. The fixed 18dp spacer keeps a minimum gap between them.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier.padding(top = 20.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The drawable is looked up again on each recomposition. For
                                // example, iconType 4 shows thingIcon4, and 0 or 12 shows
                                // thingIconDefault.
                                EditThingsCircleImage(color,  painterResource(iconResId(iconType)))
                            }

                            Spacer(modifier = Modifier.width(18.dp))

                            Column {
                                // The field displays editFormState.name, and each change is passed
                                // to firstNameValidator. Nothing in this function updates the name
                                // itself.
                                NameInputFieldEditThings(
                                    label =  stringResource(StringRes.nameFieldTitle),
                                    value = editFormState.name,
                                    placeholder =  stringResource(StringRes.nameFieldHint),
                                    onValueChange = firstNameValidator,
                                    testId = ""
                                )

                                Box(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentAlignment = Alignment.CenterStart
                                ) {
                                    // Apply only calls onApply. Reading or saving the current name
                                    // is left to the caller.
                                    outlinedButtonSmall(
                                        color = color,
                                        onClick = { onApply() },
                                        text = stringResource(StringRes.applyButton)
                                    )
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        // An empty list hides the whole section, including its title, so no empty
                        // header is drawn.
                        if (peopleList.isNotEmpty()) {
                            sectionBreakTitle(title =  stringResource(StringRes.peopleSectionTitle), letter = stringResource(StringRes.peopleSectionLetter))
                            // Each person row builds an identifier string from profileId. Both
                            // click lambdas forward the same person, so either target reports the
                            // same event.
                            peopleList.forEach { people ->
                                var avatarUrl = people.avatarUrl

                                // A missing avatar URL is replaced with an empty string before
                                // being handed to the row, because that parameter is given a
                                // non-null value here.
                                if(avatarUrl == null){
                                    avatarUrl = ""
                                }

                                thingsPersonListItem(
                                    color,
                                    people,
                                    "people_${people.profileId}",
                                    people.isChecked,
                                    { onPersonClick(people) },
                                    avatarUrl,
                                    { onPersonClick(people) }
                                )
                                // A divider follows every row, including the last one in the list.
                                Divider()
                            }
                        }

                        if (placeList.isNotEmpty()) {
                            // The places title passes an empty letter, unlike the people title,
                            // which takes its letter from a string resource.
                            sectionBreakTitle(title =  stringResource(StringRes.placesSectionTitle), letter = "")
                            placeList.forEach { place ->
                                var avatarUrl = place.avatarUrl

                                // Place rows mirror person rows, with an identifier built from
                                // placeId. The avatar URL is passed through as read, without the
                                // null replacement used for people.
                                thingsPlaceListItem(
                                    color,
                                    place,
                                    "place_${place.placeId}",
                                    place.isChecked,
                                    { onPlaceClick(place) },
                                    avatarUrl,
                                    { onPlaceClick(place) }
                                )
                                Divider()
                            }
                        }
                    }
                }
            }
        }
    )
}


/**
 * Maps icon types 1 through 11 to their matching drawables, checking them in order. Any other
 * value, including zero, negatives and numbers above 11, returns thingIconDefault, so the function
 * always yields a drawable id.
 */
fun iconResId(iconType: Int): Int{
    if(iconType == 1){
        return DrawableRes.thingIcon1
    }else if(iconType == 2){
        return DrawableRes.thingIcon2
    }else if(iconType == 3){
        return DrawableRes.thingIcon3
    }else if(iconType == 4){
        return DrawableRes.thingIcon4
    }else if(iconType == 5){
        return DrawableRes.thingIcon5
    }else if(iconType == 6){
        return DrawableRes.thingIcon6
    }else if(iconType == 7){
        return DrawableRes.thingIcon7
    }else if(iconType == 8){
        return DrawableRes.thingIcon8
    }else if(iconType == 9){
        return DrawableRes.thingIcon9
    }else if(iconType == 10){
        return DrawableRes.thingIcon10
    }else if(iconType == 11){
        return DrawableRes.thingIcon11
    }else{
        return DrawableRes.thingIconDefault
    }
}
