/*
 * Renders a single-choice dropdown: a full-width tappable row showing the caller's current value
 * and a trailing icon, an underline, and a popup menu of three string-resource options. Two pieces
 * of remembered local state connect the parts. The row's layout callback writes its measured size,
 * and the menu reads that size for its width. The open flag is toggled by the row or the icon and
 * cleared by dismissal or selection. Picking an item only reports the option text through
 * onSelectedChange; the shown text changes only when the caller passes a new apiSelect.
 */
package people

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
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily
import theme.primaryTextColor

/**
 * The dropDownId tag is placed on the row and on every menu item, so while the menu is open a
 * lookup by that tag can match several nodes. dropDownText tags the label, and dropDownIconTestID
 * tags the icon.
 */
@Composable
fun TimeLimitsPopUpDropDownMenu(
    dropDownId: String,
    dropDownText: String,
    apiSelect: String,
    dropDownIconTestID: String,
    onSelectedChange: (String) -> Unit
)  {
    // Starts closed; remember keeps the flag across recompositions, and both the row and the icon
    // flip it.
    var expanded by remember { mutableStateOf(false) }
    // Resolved from resources on each recomposition, in this fixed order; the callback receives
    // this localized text, not an index or id.
    val options = listOf(
        stringResource(id = StringIds.firstOption),
        stringResource(id = StringIds.secondOption), stringResource(id = StringIds.thirdOption))

    // Stays Size.Zero until the row is first laid out, which happens before any click can open the
    // menu, so the menu gets the real width.
    var anchorSize by remember { mutableStateOf(Size.Zero) }
    val dropdownIcon = DrawableIds.dropdownIcon
    // One interaction source is shared by the row, the icon and the menu; with indication set to
    // null, none of them draws a press ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Main Dropdown Button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Flips rather than sets, so tapping the row while the menu is open closes it.
                    expanded = !expanded
                }
                .onGloballyPositioned { coordinates ->
                    anchorSize = coordinates.size.toSize()
                }
                .background(Color.Transparent)  // No background for the button
                .semantics(mergeDescendants = false) {
                    // Setting testTag inside a semantics block tags the row itself;
                    // mergeDescendants = false keeps the label's and icon's own tags separate.
                    testTag = dropDownId
                },
        ) {
            // Text inside the dropdown, left-aligned with padding to avoid overlap
            Text(
                text = apiSelect,  // Display the selected option
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 32.dp)  // Keeps the text clear of the icon
                    .testTag(dropDownText),
                color = primaryTextColor,
                style = TextStyle(
                    color = colorResource(id = ColorIds.dropdownText),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily
                )
            )

            // Dropdown icon aligned on the right side
            Icon(
                painter = painterResource(id = dropdownIcon),
                contentDescription = "Dropdown Icon",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .height(35.dp)
                    .width(21.dp)
                    .padding(top = 5.dp, bottom = 5.dp)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        // The icon sits inside the row, and its own clickable takes the tap
                        // instead of the row's, so the flag flips once per tap rather than twice.
                        expanded = !expanded
                    }
                    .semantics(mergeDescendants = false) {
                        // A separate tag lets tests tap the icon apart from the row.
                        testTag = dropDownIconTestID
                    },
                tint = colorResource(id = ColorIds.dropdownText)
            )
        }

        // Puts a 6dp gap between the row and its underline.
        Spacer(modifier = Modifier.height(6.dp))

        // Divider line below the dropdown text
        Divider(
            modifier = Modifier.fillMaxWidth(), // Full width of the parent
            thickness = 1.dp, // Thin line
            color = colorResource(id = ColorIds.dividerLine)
        )

        // Dropdown Menu matching the width of the anchor
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier

                .background(Color.White)  // White background for the menu
                .width(with(LocalDensity.current) { anchorSize.width.toDp() }) // Set the width to the anchor size
                .clickable(interactionSource = interactionSource, indication = null, onClick = {})
        ) {
            // Each option gets one item, and its click sends the option text to the caller first,
            // then closes the menu.
            options.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = option,
                            color = colorResource(id = ColorIds.dropdownText),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = appFontFamily
                        )
                    },
                    onClick = {
                        onSelectedChange(option) // Call the onSelectedChange function with the selected option
                        expanded = false // Close the menu after selecting
                    },
                    modifier = Modifier
                        .semantics(mergeDescendants = false) {
                        testTag = dropDownId
                    }
                )
            }
        }
    }
}
