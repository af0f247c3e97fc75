/*
 * Shows a labelled field for choosing a duration from 30 to 240 minutes in steps of 30; it
 * displays the chosen label and passes its minute count to onSelected. Tapping the field toggles a
 * DropdownMenu, and the field records its own measured size so the menu below can match its width.
 * Picking an item updates the shown text, reports the minutes and closes the menu, while
 * dismissing only closes it. All state is held with remember, so it lasts across recompositions
 * but starts over when the composable leaves composition.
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
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import ui.R
import ui.basic.InputLabel
import theme.appFontFamily as AppFontFamily
import theme.primaryTextColor as PrimaryTextColor

@Composable
fun PopupDropDownForTime(
    label : String,
    dropDownId : String,
    dropDownText : String,
    onSelected : (Int) -> Unit = {}
) {
    // Set to true by a tap on the field and set back to false by dismissal, by a selection or by a
    // second tap on the field.
    var expanded by remember { mutableStateOf(false) }
    val defaultText = stringResource(R.string.duration_30)
    // remember keeps the first label it is given, and no call to onSelected is made for it, so the
    // caller hears of a duration only after the user picks one.
    var selectedText by remember { mutableStateOf(defaultText) }
    // Holds pixels, not dp; it stays Size.Zero until the first layout pass, so a menu opened
    // before then would be given a width of 0.dp.
    var fieldSize by remember { mutableStateOf(Size.Zero) }

    // Each label is paired with its value in minutes, and the list order is the order of the menu
    // rows; the list is rebuilt on every recomposition so the labels follow the current resources.
    val items = listOf(
        Pair(stringResource(R.string.duration_30), 30),
        Pair(stringResource(R.string.duration_60), 60),
        Pair(stringResource(R.string.duration_90), 90),
        Pair(stringResource(R.string.duration_120), 120),
        Pair(stringResource(R.string.duration_150), 150),
        Pair(stringResource(R.string.duration_180), 180),
        Pair(stringResource(R.string.duration_210), 210),
        Pair(stringResource(R.string.duration_240), 240)
    )

    // Remembered so that the menu's click handler gets the same source on every recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier.padding(vertical = 0.dp),
        verticalArrangement = Arrangement.Top
    ) {
        InputLabel(label)
        Spacer(modifier = Modifier.height(10.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .onGloballyPositioned { coordinates ->
                    fieldSize = coordinates.size.toSize()
                }
                .background(Color.Transparent)
                .semantics { testTag = dropDownId }
        ) {
            // The end padding of 32.dp keeps long labels from running under the 21.dp dropdown
            // icon at the end edge.
            Text(
                text = selectedText,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(end = 32.dp)
                    .testTag(dropDownText),
                color = PrimaryTextColor,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFontFamily
                )
            )

            Icon(
                painter = painterResource(R.drawable.ic_dropdown),
                contentDescription = "Dropdown Icon",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .height(35.dp)
                    .width(21.dp)
                    .padding(top = 5.dp, bottom = 5.dp),
                tint = colorResource(R.color.dropdown_icon_tint)
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(R.color.divider)
        )

        // The clickable with no indication and an empty handler takes taps that land on the menu
        // background, so they show no ripple and trigger nothing.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            // The menu takes the measured width of the field above
            modifier = Modifier
                .background(Color.White)
                .width(with(LocalDensity.current) { fieldSize.width.toDp() })
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {}
        ) {
            // Each row is tagged with the same dropDownId as the field, so a test that looks up
            // that tag while the menu is open finds several nodes.
            items.forEach { (text, value) ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = text,
                            color = colorResource(R.color.dropdown_item_text),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppFontFamily
                        )
                    },
                    onClick = {
                        selectedText = text
                        onSelected(value)
                        expanded = false
                    },
                    modifier = Modifier.semantics { testTag = dropDownId }
                )
            }
        }
    }
}
