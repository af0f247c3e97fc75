/*
 * Builds the app's bottom navigation row. BottomView asks menuItems for the visible entries, draws
 * one FooterItem per entry, and marks the entry equal to selected with a tinted dot. The helper
 * functions map each BottomMenuItem to its icon drawable and to the test tags set on the tap
 * target and on the icon. BottomMenuBar wraps BottomView for callers: they can pass every value
 * directly, or it takes the first non-null of several alternative parameters for each value.
 * Nothing is stored here except a remembered interaction source per item; the caller owns the
 * selection and learns of taps through onClick.
 */
package ui.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.model2.BottomMenuImage
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds

/**
 * A tap only reports the item through onClick; the dot moves only when the caller recomposes with
 * a new selected. The color default is read from resources at call time, so callers that omit it
 * get the menu indicator colour.
 */
@Composable
fun BottomView(
    showPeople: Boolean = true,
    showPlaces: Boolean = true,
    selected: BottomMenuItem,
    color: Color = colorResource(ColorIds.menuIndicator),
    onClick: (BottomMenuItem) -> Unit,
) {
    val items = menuItems(showPeople, showPlaces)
    // indexOf gives -1 when selected is not in the list, for example NETWORK, which menuItems
    // never adds, or PEOPLE when showPeople is false; then no entry gets the dot. With showPeople
    // false and selected THINGS, the list is HOME, PLACES, THINGS, SETTINGS and the index is 2.
    val selectedIndex = items.indexOf(selected)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each entry gets its icon from imageIds and its two test tags from the lookups below; the
        // click lambda captures menuItem, so the callback receives the item itself rather than its
        // index.
        items.forEachIndexed { index, menuItem ->
            FooterItem(
                bottomMenuImage = BottomMenuImage(menuItem.imageIds(), 45),
                isSelected = selectedIndex == index,
                testTagId = getLayoutIdForMenuItem(menuItem),
                testImageId = getLayoutIdImage(menuItem),
                onClick = {
                    onClick(menuItem)
                },
                color = color,
            )
        }
    }
}


@Composable
fun FooterItem(
    bottomMenuImage: BottomMenuImage,
    isSelected: Boolean,
    testTagId: String,
    testImageId: String,
    onClick: () -> Unit,
    color: Color,
) {
    // Remembered so the same interaction source survives recomposition; with indication null, a
    // tap shows no ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ).semantics { testTag = testTagId },
        contentAlignment = Alignment.Center,
    ) {

        // The box has no size of its own, so it wraps this 32dp icon; the 8dp bottom padding
        // leaves an empty strip under the drawn image where the dot sits. Both icons have a null
        // content description, so only the test tags identify them.
        Icon(
            painter = painterResource(bottomMenuImage.drawableId()),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .padding(bottom = 8.dp)
                .semantics { testTag = testImageId },
        )

        // Only the selected entry draws the dot, tinted with the caller's colour and pinned to the
        // bottom-right corner of the box.
        if (isSelected) {
            Icon(
                painter = painterResource(DrawableIds.menuSelectedDot),
                contentDescription = null,
                modifier = Modifier
                    .size(6.dp).align(Alignment.BottomEnd),
                tint = color,

                )
        }
    }
}

/**
 * The order is fixed: HOME first, then PEOPLE and PLACES only when their flags are set, then
 * THINGS and SETTINGS. That gives three to five entries, never NETWORK, and a new list on every
 * call.
 */
fun menuItems(
    showPeople: Boolean,
    showPlaces: Boolean,
): MutableList<BottomMenuItem> {
    val items = mutableListOf<BottomMenuItem>()
    items.add(BottomMenuItem.HOME)
    if (showPeople) {
        items.add(BottomMenuItem.PEOPLE)
    }
    if (showPlaces) {
        items.add(BottomMenuItem.PLACES)
    }
    items.add(BottomMenuItem.THINGS)
    items.add(BottomMenuItem.SETTINGS)
    return items
}

/**
 * Composable because stringResource reads the current composition's resources; the tag returned
 * here goes on the clickable box.
 */
@Composable
fun getLayoutIdForMenuItem(menuItem: BottomMenuItem): String {
    return when (menuItem) {
        BottomMenuItem.HOME -> stringResource(StringIds.homeButtonTestId)
        BottomMenuItem.PEOPLE -> stringResource(StringIds.peopleButtonTestId)
        BottomMenuItem.PLACES -> stringResource(StringIds.placesButtonTestId)
        BottomMenuItem.THINGS -> stringResource(StringIds.thingsButtonTestId)
        BottomMenuItem.SETTINGS -> stringResource(StringIds.settingsButtonTestId)
        BottomMenuItem.NETWORK -> stringResource(StringIds.networkTestId)
    }
}

/**
 * The same kind of lookup, but for the tag on the icon itself, so tests can find the image apart
 * from its tap target.
 */
@Composable
fun getLayoutIdImage(menuItem: BottomMenuItem): String {
    return when (menuItem) {
        BottomMenuItem.HOME -> stringResource(StringIds.homeImageTestId)
        BottomMenuItem.PEOPLE -> stringResource(StringIds.peopleImageTestId)
        BottomMenuItem.PLACES -> stringResource(StringIds.placesImageTestId)
        BottomMenuItem.THINGS -> stringResource(StringIds.thingsImageTestId)
        BottomMenuItem.SETTINGS -> stringResource(StringIds.settingsImageTestId)
        BottomMenuItem.NETWORK -> stringResource(StringIds.networkTestId)
    }
}

/** The menu icon of each item. */
fun BottomMenuItem.imageIds(): Int = when (this) {
    BottomMenuItem.HOME -> DrawableIds.homeTabIcon
    BottomMenuItem.PEOPLE -> DrawableIds.peopleTabIcon
    BottomMenuItem.PLACES -> DrawableIds.placesTabIcon
    BottomMenuItem.THINGS -> DrawableIds.thingsTabIcon
    BottomMenuItem.SETTINGS -> DrawableIds.settingsTabIcon
    BottomMenuItem.NETWORK -> DrawableIds.networksTabIcon
}

/**
 * The bottom menu of the main screens. Screens pass whether PEOPLE and PLACES are shown, the
 * selected item, the dot colour and the click handler, naming them in their own ways.
 */
object BottomMenuBar {

    /**
     * Lets callers write BottomMenuBar(...) like a function call; all five values are required and
     * passed straight through.
     */
    @Composable
    operator fun invoke(
        showPeople: Boolean,
        showPlaces: Boolean,
        selected: BottomMenuItem,
        color: Color,
        onClick: (BottomMenuItem) -> Unit
    ) {
        BottomView(showPeople, showPlaces, selected, color, onClick)
    }

    /**
     * Each value comes from the first non-null of its alternative parameters, in the order listed.
     * For example, hotspotConfig null and showFirstItem false give showPeople false, and isEnabled
     * is then ignored. Anything left unset falls back to showing both items, selecting HOME and
     * ignoring taps.
     */
    @Composable
    fun bottomMenu(
        hotspotConfig: Boolean? = null,
        isLogin: Boolean? = null,
        activeItem: BottomMenuItem? = null,
        color: Color? = null,
        onItemSelected: ((BottomMenuItem) -> Unit)? = null,
        showFirstItem: Boolean? = null,
        showSecondItem: Boolean? = null,
        isEnabled: Boolean? = null,
        showMenu: Boolean? = null,
        selectedItem: BottomMenuItem? = null,
        currentSelected: BottomMenuItem? = null,
        bottomMenuColor: Color? = null,
        onPlaceSelected: ((BottomMenuItem) -> Unit)? = null,
        onClick: ((BottomMenuItem) -> Unit)? = null
    ) {
        val showPeople = hotspotConfig ?: showFirstItem ?: isEnabled ?: true
        val showPlaces = isLogin ?: showSecondItem ?: showMenu ?: true
        val selected = activeItem ?: selectedItem ?: currentSelected ?: BottomMenuItem.HOME
        val onSelect = onItemSelected ?: onPlaceSelected ?: onClick ?: {}
        val dotColor = color ?: bottomMenuColor
        // BottomView applies its colour default only when the argument is omitted, so the null
        // case leaves color out to get the resource colour.
        if (dotColor != null) {
            BottomView(showPeople, showPlaces, selected, dotColor, onSelect)
        } else {
            BottomView(showPeople = showPeople, showPlaces = showPlaces, selected = selected, onClick = onSelect)
        }
    }
}
