/*
 * A sort selector for Compose: a right-aligned label shows the current option next to an arrow,
 * and tapping it opens a menu of four localized options under the label. Four remembered values
 * hold the shown label, the open flag, the label's measured size and the chosen index. A tap on
 * the label flips the open flag. Picking an option stores its text and index, closes the menu and
 * passes the zero-based index to onSelected. The size measured from the label sets the width of
 * the Box that wraps the menu.
 */
package app.ui.things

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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import theme.appFontFamily as AppFontFamily
import theme.IconTint
import toolkit.R

/**
 * onSelected gets the option's zero-based position in items, 0 to 3, and by default does nothing.
 * It is never called for the first option shown at start, so a caller should treat index 0 as
 * selected until the user picks something.
 */
@Composable
fun SortByDropDown(
    onSelected: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    // The order of this list sets the index each option reports. It is rebuilt from resources on
    // each recomposition.
    val items = listOf(
        context.getString(R.string.sort_option_first),
        context.getString(R.string.sort_option_second),
        context.getString(R.string.sort_option_third),
        context.getString(R.string.sort_option_fourth)
    )

    // This starts as the same string as items[0], which matches selectedIndex starting at 0.
    // Because remember keeps the first value, later recompositions never reread this string.
    var selectedText by remember { mutableStateOf(context.getString(R.string.sort_option_first)) }
    var expanded by remember { mutableStateOf(false) }
    // This holds a full Size in pixels, not only a width. It starts at zero, so the menu's
    // wrapping Box is zero wide until the label has been laid out once.
    var measuredWidth by remember { mutableStateOf(Size.Zero) }
    val icon = R.drawable.ic_dropdown_arrow
    var selectedIndex by remember { mutableStateOf(0) }

    Column(
        modifier =
            Modifier
                .background(colorResource(R.color.dropdown_background)),
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier =
                    Modifier.clickable {
                        // Toggling instead of setting true lets a second tap on the label close an
                        // open menu.
                        expanded = !expanded
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box {
                    Box(
                        modifier =
                            Modifier
                                .clickable {
                                    expanded = !expanded
                                }
                                .defaultMinSize(minHeight = 52.dp)
                                .padding(start = 18.dp)
                                .onGloballyPositioned { coordinates ->
                                    // Keep the widest size seen so the menu matches the anchor
                                    if (measuredWidth.width < coordinates.size.toSize().width) {
                                        // The size only ever grows. If a 200px label is replaced
                                        // by a 150px one, the menu stays 200px wide.
                                        measuredWidth = coordinates.size.toSize()
                                    }
                                }
                                .background(colorResource(R.color.dropdown_background)),
                    ) {
                        // The 40dp end padding keeps the text clear of the arrow. The arrow takes
                        // 27dp plus its own 6dp end padding, 33dp in all, which leaves a 7dp gap.
                        Text(
                            text = selectedText,
                            modifier =
                                Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(end = 40.dp),
                            color = colorResource(R.color.dropdown_text),
                            fontSize = 15.sp,
                            style =
                                TextStyle(
                                    fontWeight = FontWeight.Thin,
                                    fontFamily = AppFontFamily,
                                ),
                        )
                        Icon(
                            painter = painterResource(icon),
                            contentDescription = "Dropdown Icon",
                            modifier =
                                Modifier
                                    .padding(end = 6.dp)
                                    .align(Alignment.CenterEnd)
                                    .width(27.dp)
                                    .height(13.dp)
                                    .rotate(
                                        if (expanded) {
                                            // Turning the arrow half a turn while the menu is open
                                            // makes it point the other way, so it shows the open
                                            // or closed state.
                                            180f
                                        } else {
                                            0f
                                        },
                                    ),
                            tint = IconTint,
                        )
                    }

                    // The wrapping Box is only composed while the menu is open. When expanded
                    // turns false, both the Box and the menu leave the composition.
                    if (expanded) {
                        Box(
                            modifier =
                                Modifier
                                    .background(Color.White)
                                    .width(with(LocalDensity.current) { measuredWidth.width.toDp() }),
                        ) {
                            // onDismissRequest only closes the menu, so dismissing it without a
                            // pick leaves the selection and index unchanged and does not call
                            // onSelected.
                            DropdownMenu(
                                expanded = expanded,
                                onDismissRequest = {
                                    expanded = false
                                },
                                modifier =
                                    Modifier
                                        .background(Color.White)
                                        .wrapContentSize()
                                        .align(Alignment.TopStart),
                            ) {
                                // Each item's click updates the label and index and closes the
                                // menu before it calls onSelected. So the new label is already in
                                // state when the caller sees the index, for example index 2 for
                                // the third option.
                                items.forEachIndexed { index, item ->
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                text = item,
                                                style =
                                                    TextStyle(
                                                        color = colorResource(R.color.dropdown_text),
                                                        fontSize = 15.sp,
                                                        fontWeight = FontWeight.Thin,
                                                        fontFamily = AppFontFamily,
                                                    ),
                                            )
                                        },
                                        onClick = {
                                            selectedText = item
                                            selectedIndex = index
                                            expanded = false
                                            onSelected(index)
                                        },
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
