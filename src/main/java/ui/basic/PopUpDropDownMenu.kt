/*
 * Renders a location picker: a label, a tappable row showing the current choice with an arrow
 * icon, a divider, and a menu of fixed country names. Tapping the row flips the shared expanded
 * flag that the menu reads. Picking an item stores it as the shown text, closes the menu and
 * passes the label to the caller. The row's measured size is kept in state so the menu can match
 * its width.
 */
package ui.basic

import androidx.compose.ui.geometry.Size
import resources.ColorIds
import app.res.dimens.DrawableIds
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material.Text
import androidx.compose.ui.unit.toSize
import theme.appFontFamily
import theme.primaryTextColor
import androidx.compose.ui.Alignment

/**
 * The caller only learns of picks through onItemSelected and cannot set the shown value.
 * dropDownId is used as the test tag on the row and on every menu item, so an open menu yields
 * several nodes with that tag.
 */
@Composable
fun PopUpDropDownMenu(
    dropDownId:String,
    dropDownText:String,
    onItemSelected: (String) -> Unit = {}) {
    // Remembered so the open state survives recomposition. The row and the menu both read and
    // write this one flag.
    var expanded by remember { mutableStateOf(false) }
    // The list is rebuilt on each recomposition. Its order sets the menu order, and its first
    // entry is the initial selection.
    val items = listOf("USA", "Canada", "Antigua and Barbuda",
        "Guyana", "Cayman","Bermuda","Ecuador","Trinidad","Costa Rica","South Africa")

    // Starts as items[0], "USA", and changes only when a menu item is clicked.
    var selectedText by remember { mutableStateOf(items[0]) }

    // measured size of the anchor in pixels, used to size the menu
    var textfieldSize by remember { mutableStateOf(Size.Zero) }

    // Both branches pick the same drawable, so the arrow looks the same whether the menu is open
    // or closed.
    val icon = if (expanded) {
        DrawableIds.ic_arrow_drop_down
    } else {
        DrawableIds.ic_arrow_drop_down
    }
    // Remembered so the menu's clickable keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        InputLabel("Location")
        Spacer(modifier = Modifier.height(10.dp))
        // The click toggles the flag, so a tap while the menu is open closes it.
        // onGloballyPositioned writes the size in pixels after each layout, so it stays Size.Zero
        // until the row has first been laid out.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = {
                        expanded = !expanded
                    }
                )
                .onGloballyPositioned { coordinates ->
                    textfieldSize = coordinates.size.toSize()
                }
                .background(Color.Transparent)
                .semantics(mergeDescendants = false) {
                    testTag = dropDownId
                },
        ) {
            val textStyle = TextStyle(
                fontSize = 17.sp,
                fontFamily = appFontFamily,
                fontWeight =  FontWeight.Normal
            )

            // The 32.dp end padding keeps long names clear of the 21.dp-wide icon aligned at the
            // end of the same box.
            Text(
                text = selectedText,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 32.dp)
                    .testTag(dropDownText),
                color = primaryTextColor,
                style = textStyle,
            )


            Icon(
                painter = painterResource(icon),
                contentDescription = "Dropdown Icon",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .height(35.dp)
                    .width(21.dp)
                    .padding(top = 5.dp, bottom = 5.dp),
                tint = colorResource(ColorIds.dropdown_icon_tint)
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(ColorIds.divider),
        )

       // The width turns the row's pixel width into dp with the current density; for example, 1080
       // px at density 3 gives 360.dp. The no-op clickable with no indication takes taps on the
       // menu body outside its items without showing a ripple.
       DropdownMenu(
       expanded = expanded,
       onDismissRequest = { expanded = false },
            modifier = Modifier
                .background(Color.White)
                .width(with(LocalDensity.current) { textfieldSize.width.toDp() })
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {}
                )
    ) {
        // Each click sets the shown text and closes the menu before calling onItemSelected with
        // that label.
        items.forEach { label ->
            DropdownMenuItem(
                text = {
                    Text(
                        text = label,
                        color= colorResource(ColorIds.dropdown_item_text),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily,
                    )
                },
                onClick = {
                    selectedText = label
                    expanded = false
                    onItemSelected(label)
                },
                modifier = Modifier.semantics(mergeDescendants = false) {
                    testTag = dropDownId
                }
            )
          }
        }
            }
        }
