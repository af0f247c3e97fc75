package app.security.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import toolkit.R
import theme.appFontFamily

/**
 * Shows the current filter label with an arrow icon and opens a menu of four choices. Choosing one
 * updates the shown label and sends the matching filter value to selectedType, or an empty string
 * for the no-filter choice.
 */
@Composable
fun SecurityTrustedListDropDown(
    selectedType: (String) -> Unit
) {
    // Controls both whether the menu is shown and how the arrow is rotated. Clicks on the row or
    // the anchor toggle it, and both dismissing the menu and picking an item set it back to false.
    var expanded by remember { mutableStateOf(false) }
    // Holds the anchor's measured size in pixels. It starts at Size.Zero and is filled in by
    // onGloballyPositioned after layout, then used to size the menu wrapper.
    var anchorSize by remember { mutableStateOf(Size.Zero) }
    // The context resolves string resources twice: here to build the labels, and again in onClick
    // to match the chosen label back to its value.
    val context = LocalContext.current

    // The menu shows items in this list's order. The list is not remembered, so it is rebuilt from
    // the current resources on every recomposition.
    val list = listOf(context.getString(R.string.trusted_list_no_filter),context.getString(R.string.trusted_list_filter_one_label),context.getString(R.string.trusted_list_filter_two_label),context.getString(R.string.trusted_list_filter_three_label))
    // Stores the label text that is displayed, not the filter value sent to the caller. It starts
    // on the no-filter label, so nothing is filtered until the user picks another item.
    var selectedItem by remember { mutableStateOf(context.getString(R.string.trusted_list_no_filter)) }

    // The row is clickable as well, so a tap on its 15 dp end padding also opens or closes the
    // menu.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(end = 15.dp)
            .clickable { expanded = !expanded }
    ) {

        // Container for the anchor and the dropdown menu
        Box(modifier = Modifier) {

            // This Box is the anchor. onGloballyPositioned comes after padding in the modifier
            // chain, so the recorded width leaves out the 18 dp start inset. The text's 32 dp end
            // padding keeps it clear of the 27 dp-wide icon at the right.
            Box(
                modifier = Modifier
                    .clickable { expanded = !expanded }
                    .defaultMinSize(minHeight = 52.dp)
                    .padding(start = 18.dp)
                    .onGloballyPositioned { coordinates ->
                        anchorSize = coordinates.size.toSize()
                    },
                contentAlignment = Alignment.TopStart
            ) {

                // Centered text inside the button
                Text(
                    text = selectedItem,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(end = 32.dp),

                    color = colorResource(id = R.color.dropdown_text),
                    fontSize = 14.sp,
                    style = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily,
                    )
                )
                // Right-aligned dropdown icon
                Icon(
                    painter = painterResource(id = R.drawable.ic_dropdown_arrow),
                    contentDescription = "Dropdown Icon",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .width(27.dp)
                        .height(13.dp)
                        .rotate(if (expanded) 180f else 0f), // Rotate by 180° when expanded
                    tint = colorResource(id = R.color.dropdown_text),
                )
            }

            // Dropdown menu
            if (expanded) {
                // This wrapper exists only while the menu is expanded. Its width is the anchor
                // width converted to dp; for example, 300 px at density 2.0 gives 150 dp.
                Box(
                    modifier = Modifier
                        .background(Color.White)
                        .width(with(LocalDensity.current) { anchorSize.width.toDp() }),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The DropdownMenu opens as a popup positioned from this wrapper.
                    // onDismissRequest only closes it and leaves selectedItem and the reported
                    // value unchanged.
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        modifier = Modifier
                            .background(Color.White)
                            .align(Alignment.TopStart)
                    ) {
                        // Each label becomes one menu item. Tapping it stores the label, reports
                        // the mapped value, and then closes the menu.
                        list.forEach { item ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = item,
                                        color = colorResource(id = R.color.dropdown_text),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = appFontFamily
                                    )
                                },
                                onClick = {
                                    selectedItem = item
                                    when{
                                        // Matching works by comparing the label text with freshly
                                        // resolved strings, and branches are checked from top to
                                        // bottom. If two labels resolve to the same text, the
                                        // earlier branch wins. The else branch also reports "",
                                        // the same as no filter.
                                        item==context.getString(R.string.trusted_list_no_filter)->selectedType.invoke("")
                                        // Each label resource is paired with its own value
                                        // resource. Picking the filter-one label reports the
                                        // trusted_list_filter_one_value string, not the label
                                        // text.
                                        item==context.getString(R.string.trusted_list_filter_one_label)->selectedType.invoke(
                                            context.getString(R.string.trusted_list_filter_one_value))
                                        item==context.getString(R.string.trusted_list_filter_two_label)->selectedType.invoke(
                                            context.getString(R.string.trusted_list_filter_two_value))
                                        item==context.getString(R.string.trusted_list_filter_three_label)->selectedType.invoke(
                                            context.getString(R.string.trusted_list_filter_three_value))
                                        else->selectedType.invoke("")
                                    }
                                    expanded = false
                                }
                            )
                        }
                    }
                }
            }
        }


    }
}
