/*
 * Renders a labelled selector: a fixed label, a tappable anchor row showing dropDownText with a
 * down arrow, a divider, and a popup menu listing the suggestions. Tapping the anchor toggles a
 * remembered expanded flag. Dismissing the menu clears the flag, and picking an item clears it and
 * then passes that string to onSelect. Each layout pass stores the anchor's measured pixel size,
 * which is converted to dp to set the menu width so the menu lines up with the row. The shown text
 * never changes here, so the caller must pass a new dropDownText to show a selection.
 */
package app.ui.things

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
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.R
import theme.TextColors
import theme.appFontFamily as defaultFontFamily
import ui.basic.InputLabel

/**
 * dropDownId becomes the content description of the anchor and of every menu item, so lookups by
 * that description match several nodes while the menu is open. dropDownText is both the visible
 * text and the test tag. An empty suggestions list still opens the menu, but with no items.
 */
@Composable
fun DeviceTypeDropDown(
    dropDownId: String,
    dropDownText: String,
    suggestions: List<String>,
    onSelect: (String) -> Unit = {}
) {
    // State to control the expanded state of the dropdown
    var isExpanded by remember { mutableStateOf(false) }
    // Size of the anchor box, used to match the dropdown menu width with it
    var componentWidth by remember { mutableStateOf(Size.Zero) }

    // Interaction source for the dropdown menu's click handling
    val interactionSource = remember {
        // Remembered so the menu's no-op clickable keeps the same instance across recompositions.
        MutableInteractionSource()
    }

        // Zero padding and top arrangement stack label, anchor, gap and divider tightly from the
        // top, and the width is left to the caller's layout.
        Column(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // The label always comes from the device_type string resource, whatever dropDownId or
            // dropDownText are passed.
            InputLabel(stringResource(R.string.device_type))

            // The gap is 8dp + 2dp = 10dp between the label and the anchor row.
            Spacer(modifier = Modifier.height(8.dp+2.dp))

            // Anchor box with onGloballyPositioned to get its size
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { isExpanded = !isExpanded }
                    .onGloballyPositioned { coordinates ->
                        componentWidth = coordinates.size.toSize()
                    }
                    .background(Color.Transparent)
                    .semantics { contentDescription = dropDownId },
            ) {
                // The 32dp end padding keeps long text from running under the 21dp-wide arrow icon
                // aligned at the row's right edge.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(end = 32.dp)
                        .testTag(dropDownText),
                    text = dropDownText,
                    color = TextColors.primary,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = defaultFontFamily()
                    )
                )

                // Dropdown icon at the end of the anchor box
                Icon(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .height(35.dp)
                        .width(21.dp)
                        .padding(vertical = 5.dp),
                    painter = painterResource(R.drawable.ic_arrow_down),
                    contentDescription = "Dropdown Icon",
                    tint = colorResource(R.color.dropdown_icon)
                )
            }

            // This is the same 10dp gap as above the anchor, placed between the row and the
            // divider line.
            Spacer(modifier = Modifier.height(8.dp+2.dp))

            // line under the anchor box
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = colorResource(R.color.divider_line)
            )


//--------- # SUGGESTION MENU:
            // Dropdown suggestions menu with the width of the anchor box
            DropdownMenu(
                expanded = isExpanded,
                onDismissRequest = { isExpanded = false },
                modifier = Modifier
                    .background(color = Color.White)
                    .width(with(LocalDensity.current) { componentWidth.width.toDp() })
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {}
                    )
            ) {
                // Items appear in list order. Duplicate strings each produce their own item and
                // pass the same value to onSelect. The menu closes before onSelect runs, so the
                // flag is already cleared even if the callback throws.
                suggestions.forEach { selectionOption ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = selectionOption,
                                color = colorResource(R.color.dropdown_text),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = defaultFontFamily()
                            )
                        },
                        onClick = {
                            // Close the menu
                            isExpanded = false
                            // Notify the caller of the selected suggestion
                            onSelect(selectionOption)
                        },
                        modifier = Modifier.semantics { contentDescription = dropDownId },
                    )
                }
            }
        }

}
