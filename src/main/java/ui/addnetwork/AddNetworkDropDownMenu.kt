/*
 * Draws a labelled selector: a caption, a tappable box that shows the description of the entry
 * whose value equals selectedValue, a divider, and a popup menu that lists every entry. A tap on
 * the box flips the local expanded flag, and picking an item reports it through onSelectionChange
 * and closes the menu. The shown text is worked out again from selectedValue on each
 * recomposition, so the caller must pass back the new value for the box to change. The box's
 * measured width sets the width of the menu.
 */
package ui.addnetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import app.model2.SecurityTypeList
import theme.appFontFamily
import toolkit.R

@Composable
fun AddNetworkDropDownMenu(
    label: String,
    suggestions: List<SecurityTypeList>,
    selectedValue: Int,
    onSelectionChange: (SecurityTypeList) -> Unit,
    enabled: Boolean,
    tag: String = "",
    iconTag: String = ""
) {
    // expanded and anchorWidth are remembered so they survive recomposition, and both are owned
    // here rather than by the caller.
    var expanded by remember { mutableStateOf(false) }
    // Holds the anchor box size in pixels, written by onGloballyPositioned; it stays Size.Zero
    // until the first layout pass, so the menu is 0.dp wide before then.
    var anchorWidth by remember { mutableStateOf(Size.Zero) }
    // Recomputed on every recomposition: with entries valued 1 and 2 and selectedValue 2, the box
    // shows entry 2's description, while a value with no match or an empty list gives an empty
    // string. If values repeat, the first match wins.
    var selectedText = suggestions.find { it.value == selectedValue }?.description ?: ""

    Column(modifier = Modifier.padding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(),
            style = TextStyle(
                color = colorResource(R.color.label_text),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily()
            ),
        )
        Spacer(modifier = Modifier.height(15.dp))

        // Taps are ignored while disabled, so expanded can only become true when enabled; the size
        // is recorded on each layout, so the menu follows later width changes.
        Box(modifier = Modifier
            .fillMaxWidth()
            .clickable { if (enabled) { expanded = !expanded }}
            .onGloballyPositioned { anchorWidth = it.size.toSize() }
            .background(Color.Transparent)
            .alpha(
                when {
                    enabled -> 1f
                    else -> 0.5f // Apply a lower alpha if disabled
                }
            ),
            )
        {
            // The end padding keeps long descriptions from running under the 22.dp icon aligned at
            // the end of the box.
            Text(
                text = selectedText,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 32.dp)
                    .semantics { testTag = tag },
                style = TextStyle(
                    color = colorResource(R.color.dropdown_text),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily()
                ),
            )
            Icon(
                painter = painterResource(R.drawable.ic_dropdown),
                contentDescription = "Dropdown Icon",
                tint = colorResource(R.color.dropdown_text),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(22.dp)
                    .semantics { testTag = iconTag }
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = colorResource(R.color.divider))

        // The menu is composed only while enabled; if enabled turns false while expanded is true,
        // the menu disappears but expanded keeps its value, so it shows again once enabled
        // returns.
        if (enabled) {
            // The stored pixel width is turned into dp with the current density, for example 720
            // px at density 2 gives 360.dp, so the menu spans the anchor box.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier
                    .background(Color.White)
                    .width(with(LocalDensity.current) { anchorWidth.width.toDp() })
            ) {
                // Items appear in list order; a click reports the item to the caller and then
                // closes the menu, and the box text follows only once selectedValue changes.
                suggestions.forEach { item ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = item.description,
                                color = colorResource(R.color.dropdown_text),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = appFontFamily()
                            )
                        },
                        onClick = {
                            selectedText = item.description
                            onSelectionChange(item)
                            expanded = false
                        },
                        modifier = Modifier.semantics(mergeDescendants = false) {
                            // Every item reuses tag, the same test tag set on the selected-value
                            // text.
                            testTag = tag
                        }
                    )
                }
            }
        }
    }
}
