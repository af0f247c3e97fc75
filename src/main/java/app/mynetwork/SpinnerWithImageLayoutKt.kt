/*
 * Renders a dropdown picker that shows the current choice with an arrow icon and opens a menu of
 * labels from routerTypeList. Tapping the anchor toggles the shared expanded flag, which both
 * rotates the arrow and decides whether the menu is composed. The anchor records the widest size
 * it has been laid out at, and that width, converted to dp, sizes the box that wraps the menu.
 * Choosing an item updates the shown text, closes the menu and reports the index and value to
 * onSelected.
 */
package app.mynetwork

import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily
import theme.dropdownIconTint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize

/**
 * Each pair in routerTypeList is read as label first and reported value second. onSelected
 * defaults to a no-op, so callers may omit it.
 */
@Composable
fun SpinnerWithImageLayout(
    onSelected: (Int, String) -> Unit = { _, _ -> },
    dropDownTestId: String,
    routerTypeList: List<Pair<String, String>>
) {
    val context = LocalContext.current

    // The shown label starts as the placeholder string resource. It is only replaced when a menu
    // item is clicked.
    var selectedText by remember { mutableStateOf(context.getString(StringIds.spinnerPlaceholder)) }

    var expanded by remember { mutableStateOf(false) }
    // Holds pixels, not dp. It starts at Size.Zero so the first layout pass always replaces it.
    var measuredSize by remember { mutableStateOf(Size.Zero) }

    var selectedIndex by remember { mutableStateOf(0) }

    Column(
        modifier = Modifier.background(colorResource(ColorIds.spinnerBackground)),
        verticalArrangement = Arrangement.Top  // Align top
    ) {
        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,  // Align spinner to the start
            verticalAlignment = Alignment.CenterVertically

        ){
                // Both this row and the inner box toggle expanded. Taps that land on the inner box
                // are consumed by the box's own clickable, so a single tap toggles the flag only
                // once.
                Row(
                    modifier = Modifier
                        .clickable { expanded = !expanded },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box {
                        // The minimum height of 52dp keeps the anchor tappable even when the label
                        // is short. The test tag lets UI tests find the anchor by dropDownTestId.
                        Box(modifier = Modifier
                            .clickable { expanded = !expanded }
                            .defaultMinSize(minHeight = 52.dp)
                            .semantics { testTag = dropDownTestId }
                            // Keep the widest measured size so the menu can match it
                            .onGloballyPositioned { coordinates ->
                                if (measuredSize.width < coordinates.size.toSize().width) {
                                    // The width only grows. For example, a first layout at 300px
                                    // stores 300, and a later layout at 200px after a shorter
                                    // label leaves 300, so the menu width does not shrink.
                                    measuredSize = coordinates.size.toSize()
                                }
                            }
                            .background(colorResource(ColorIds.spinnerBackground))) {

                            // The 40dp end padding reserves room for the icon, which takes 27dp of
                            // width plus 6dp of padding, so long labels do not run under it.
                            Text(
                                text = selectedText,
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(end = 40.dp),
                                color = colorResource(ColorIds.spinnerText),
                                fontSize = 15.sp,
                                style = TextStyle(
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = appFontFamily
                                )
                            )

                            // The arrow is flipped by 180 degrees while the menu is open, so it
                            // follows the same expanded flag as the menu.
                            Icon(
                                painter = painterResource(DrawableIds.dropdownIcon),
                                contentDescription = "Dropdown Icon",
                                modifier = Modifier
                                    .padding(end = 6.dp)
                                    .align(Alignment.CenterEnd)
                                    .width(27.dp)
                                    .height(13.dp)
                                    .rotate(if (expanded) 180f else 0f),
                                tint = dropdownIconTint
                            )
                        }

                        // The menu and its sizing box exist in composition only while expanded is
                        // true.
                        if (expanded) {
                            // Converts the stored pixel width to dp with the current density. For
                            // example, 600px at density 2 gives 300dp.
                            val dropDownSize = with(LocalDensity.current) { measuredSize.width.toDp() }

                            // This white box takes the widest anchor width measured so far. That
                            // width is 0dp if no layout has happened yet.
                            Box(
                                modifier = Modifier
                                    .background(Color.White)
                                    .width(dropDownSize)
                            ) {
                                // onDismissRequest clears expanded, which removes this whole
                                // branch on the next recomposition.
                                DropdownMenu(
                                    expanded = expanded,
                                    onDismissRequest = { expanded = false },
                                    modifier = Modifier
                                        .background(Color.White)
                                        .wrapContentSize()
                                        .align(Alignment.TopStart)
                                ) {

                                    // Items keep list order, and index is the position in
                                    // routerTypeList. Duplicate labels are shown as separate
                                    // items.
                                    routerTypeList.forEachIndexed { index, key ->

                                        DropdownMenuItem(
                                            text = {
                                                Text(
                                                    text = key.first,
                                                    color = colorResource(ColorIds.spinnerText),
                                                    fontSize = 16.sp,
                                                    fontWeight = FontWeight.Normal,
                                                    fontFamily = appFontFamily
                                                )
                                            },
                                            onClick = {
                                                selectedText = key.first
                                                selectedIndex = index
                                                expanded = false
                                                if(index == 0){
                                                    // The first entry always reports an empty value
                                                    // whatever its second element holds. For example,
                                                    // with [("Select", "x"), ("A", "a")], picking
                                                    // "Select" calls onSelected(0, "") and picking "A"
                                                    // calls onSelected(1, "a").
                                                    onSelected(index,"")
                                                }else{
                                                    // Every other entry reports the second element of
                                                    // its pair, after the label and expanded state have
                                                    // already been updated.
                                                    onSelected(index, key.second)
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
        }
    }
}
