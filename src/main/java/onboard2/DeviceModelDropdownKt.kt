/*
 * Draws a labelled single-choice picker: a label, a tappable row that shows the current selection
 * with a trailing icon, a divider, and, while open, a menu with one entry per string in
 * deviceName. Two remembered values drive it. The expanded flag flips on each tap of the row and
 * is cleared when the menu is dismissed or an item is chosen. The anchorSize value records the
 * row's measured size so the menu can match its width. The selection is not stored here: the
 * caller receives the chosen string through onDeviceSelected and must pass it back as
 * selectedDeviceName for the row to change.
 */
package onboard2

import app.mynetwork.sharedNetworkInputLabel
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import resources.R
import theme.appFontFamily as AppFontFamily
import theme.IconTint

@Composable
fun DeviceModelDropdown(label: String, selectedDeviceName: String, onDeviceSelected: (String) -> Unit, testId: String, deviceName: List<String>) {
    // State for expand/collapse
    var expanded by remember { mutableStateOf(false) }

    // Capture anchor size
    var anchorSize by remember { mutableStateOf(Size.Zero) }

    // Select appropriate icon
    val iconRes = if (expanded)
        R.drawable.ic_dropdown
    else
        R.drawable.ic_dropdown

    Column(
        modifier = Modifier.padding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { sharedNetworkInputLabel(label)
        Spacer(modifier =  Modifier.height(10.dp))
        // Anchor Box
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The flag is toggled rather than set, so tapping the row while the menu is
                    // open closes it. Menu items and dismissal always set it to false.
                    expanded = !expanded
                }
                .onGloballyPositioned { coordinates ->
                    anchorSize = coordinates.size.toSize()
                }
                .background(Color.Transparent)
        ) {
            // Shows the caller's string as given. The 32.dp end padding keeps a long name from
            // running under the 22.dp icon, which sits at the right edge of the same box.
            Text(
                text = selectedDeviceName,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 32.dp), // Space for icon
                color = colorResource(id = R.color.dropdown_text),
                fontSize = 17.sp,
                style = TextStyle(fontWeight = FontWeight.Normal,  fontFamily = AppFontFamily),
            )

            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = "Dropdown Icon",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .width(22.dp)
                    .height(22.dp),
                tint = IconTint
            )
        }
        Spacer(modifier =  Modifier.height(10.dp))
        val dividerColor = colorResource(id = R.color.dropdown_divider)
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = dividerColor
        )

        // DropdownMenu
        if (expanded) {
            // The menu is composed only while expanded is true, so the DropdownMenu below always
            // receives true. It closes when its callbacks clear the flag and this branch leaves
            // composition.
            Box (modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White)
                .width(with(LocalDensity.current) { anchorSize.width.toDp() }),){
                // anchorSize starts at Size.Zero and is filled in by onGloballyPositioned once the
                // row has been laid out. The menu width converts those pixels to dp with the
                // current density; for example, a 1080 px row at density 2.75 gives about 392.7
                // dp.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    modifier = Modifier
                        .background(Color.White)
                        .width(with(LocalDensity.current) { anchorSize.width.toDp() })
                        .align(alignment = Alignment.TopStart)
                ) {
                    // Creates one item per list entry in list order, with duplicates repeated. An
                    // empty list gives an empty menu. A click reports that item's string and
                    // closes the menu. Every item gets the same testId tag.
                    deviceName.forEach { deviceName ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = deviceName,
                                    color = colorResource(id = R.color.dropdown_text),
                                    fontSize = 17.sp,
                                    fontFamily = AppFontFamily,
                                )
                            },
                            onClick = {
                                onDeviceSelected(deviceName)
                                expanded = false
                            },
                            modifier = Modifier.semantics { testTag = testId }
                        )
                    }

                }
            }
        }
    }
}
