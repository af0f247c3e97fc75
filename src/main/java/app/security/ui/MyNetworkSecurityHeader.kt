/*
 * Draws a header with an uppercased title on the left and, on the right, a tappable label with an
 * arrow that opens a menu of three localized options. The composable keeps only two pieces of
 * local state: whether the menu is open, and the measured size of the label box. The chosen value
 * belongs to the caller. A pick is reported through onSelect, and the label changes only when the
 * caller passes the new value back in as selectedDropDown. The label box's measured width sets the
 * width of the box that hosts the menu.
 */
package app.security.ui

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
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.accentColor
import theme.appFontFamily
import java.util.Locale

/**
 * selectedDropDown is shown as given and is never checked against the options, so any string,
 * including one not in the menu, appears as the label.
 */
@Composable
fun MyNetworkSecurityHeader(
    title: String = "",
    selectedDropDown: String,
    onSelect: (String) -> Unit = {},
) {

    val context = LocalContext.current
    // The list is rebuilt from string resources on every recomposition, and its order is the menu
    // order. onSelect receives the localized text, not an index, so a caller must compare it with
    // the same resources in the current locale.
    val options = listOf(
        context.getString(StringIds.optionOne),
        context.getString(StringIds.optionTwo),
        context.getString(StringIds.optionThree)
    )
    // Held with remember, so it survives recomposition but not a configuration change. It drives
    // both the arrow rotation and whether the menu host is composed at all.
    var expanded by remember { mutableStateOf(false) }
    // Measured size of the dropdown anchor in pixels
    var anchorSize by remember { mutableStateOf(Size.Zero) }

    Column(
        modifier = Modifier
            .wrapContentSize()
            .background(colorResource(ColorIds.headerBackground)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Leaves an 8dp gap above the title row inside the header background.
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Locale.ROOT makes the uppercasing the same on every device, whatever the user's
            // locale rules for letters such as i.
            Text(
                text = title.uppercase(Locale.ROOT),
                modifier = Modifier
                    .padding(start = 16.dp),
                color = colorResource(ColorIds.headerText),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
            // The padding comes before clickable, so the 16dp end margin does not respond to taps.
            // The inner anchor box has its own clickable, and taps inside it are taken by that
            // inner handler, so one tap toggles the menu once.
            Row(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .clickable { expanded = !expanded }, // toggle menu on row click
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier, contentAlignment = Alignment.Center) {
                    // Padding is applied after clickable and before onGloballyPositioned, so the
                    // 18dp start padding is tappable and is counted in anchorSize. The size is
                    // recorded again on every layout, in pixels.
                    Box(
                        modifier = Modifier
                            .clickable { expanded = !expanded }
                            .defaultMinSize(minHeight = 52.dp)
                            .padding(start = 18.dp)
                            .onGloballyPositioned { coordinates ->
                                anchorSize = coordinates.size.toSize()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The 32dp end padding keeps the text clear of the 27dp icon aligned to
                        // the same box's end, leaving a 5dp gap. A 100dp-wide text therefore makes
                        // the box 100 + 32 + 18 = 150dp wide.
                        Text(
                            text = selectedDropDown,
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .padding(end = 32.dp),
                            color = colorResource(ColorIds.headerText),
                            fontSize = 16.sp,
                            style = TextStyle(
                                fontWeight = FontWeight.Medium,
                                fontFamily = appFontFamily
                            )
                        )
                        // Rotating by 180 degrees while expanded flips the arrow to show the open
                        // state.
                        Icon(
                            painter = painterResource(DrawableIds.dropdownIcon),
                            contentDescription = "Dropdown Icon",
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .width(27.dp)
                                .height(13.dp)
                                .rotate(if (expanded) 180f else 0f),
                            tint = accentColor
                        )
                    }
                    // The width converts anchorSize from pixels with the current density. For
                    // example, 300px at density 2.0 becomes 150dp, so the menu's host matches the
                    // label box.
                    if (expanded) {
                        Box(
                            modifier = Modifier
                                .background(Color.White)
                                .width(with(LocalDensity.current) { anchorSize.width.toDp() }),
                            contentAlignment = Alignment.Center
                        ) {
                            // The menu opens in a popup anchored to this host box. A dismiss
                            // request, such as a tap outside, sets expanded to false, which also
                            // removes the host box.
                            DropdownMenu(
                                expanded = expanded,
                                onDismissRequest = { expanded = false },
                                modifier = Modifier
                                    .background(Color.White)
                                    .align(Alignment.Center),
                            ) {
                                // Each item closes the menu first and then reports its text.
                                // Picking the option that is already shown still calls onSelect.
                                options.forEach { option ->
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                text = option,
                                                color = colorResource(ColorIds.headerText),
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = appFontFamily
                                            )
                                        },
                                        onClick = {
                                            expanded = false
                                            onSelect(option)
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
