/*
 * Shows a labelled location picker: a label row, a tappable anchor with the current selection and
 * an arrow icon, a divider, and a popup menu of fixed country names. The composable keeps two
 * remembered values: whether the menu is open, and the measured size of the anchor. Tapping the
 * anchor opens or closes the menu. Choosing an item closes the menu and passes the name to
 * onSelect. The shown text comes only from selectedItem, so the caller must pass the chosen name
 * back in for the anchor to change.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import theme.appFontFamily
import uitoolkit.R

/**
 * info and onDismiss go only to InputLabelInfo. The three id strings become test tags on the
 * anchor, its text and the arrow icon.
 */
@Composable
fun DropDownMenu(info: String, selectedItem: String,dropDownId: String,dropDownTextId: String,
                 testIconId: String, onDismiss: () -> Unit = { }, onSelect: (String) -> Unit = { }){
    // Remembered so the open or closed state survives recomposition; the menu starts closed.
    val expanded = remember {
        mutableStateOf(false)
    }

    // The list is rebuilt on each recomposition, and its order is the order of the menu rows.
    val items = listOf(
        "USA",
        "Canada",
        "Antigua and Barbuda",
        "Guyana",
        "Cayman",
        "Bermuda",
        "Ecuador",
        "Trinidad",
        "Costa Rica",
        "South Africa"
    )

    // Measured size of the clickable anchor, used to give the menu the same width
    val anchorSize = remember {
        // Until the first layout pass reports a size this stays zero, so the menu width computed
        // below is 0 dp at that point.
        mutableStateOf(Size.Zero)
    }

    Column(
        modifier = Modifier.padding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        InputLabelInfo(stringResource(R.string.dropdown_title), info, onDismiss)

        Spacer(modifier = Modifier.height(10.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded.value = !expanded.value }
                .onGloballyPositioned { coordinates ->
                    anchorSize.value = coordinates.size.toSize()
                }
                .background(Color.Transparent)
                .semantics {
                    testTag = dropDownId
                }
        ) {

            Text(
                text = selectedItem,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 0.dp, end=32.dp)
                    .testTag(dropDownTextId),
                color = colorResource(R.color.accent),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily
            )

            Icon(painter = painterResource(R.drawable.ic_dropdown_arrow),
                contentDescription = "Dropdown Icon",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(25.dp, 35.dp)
                    .semantics { testTag = testIconId },
                tint = Color.White
            )
        }

        Spacer(Modifier.height(10.dp))

        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(R.color.accent)
        )

        // DropdownMenu draws in a popup, so it takes no height in the Column even though it comes
        // after the divider.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier
                .background(colorResource(R.color.accent))
                .align(Alignment.CenterHorizontally)
                .width(with(LocalDensity.current) { anchorSize.value.width.toDp() })
        ) {
            items.forEach { item ->
                DropdownMenuItem(
                    text = {
                        Text(text = item,
                            color = colorResource(R.color.menu_item_text),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = appFontFamily)
                    },
                    onClick = {
                        expanded.value = false
                        onSelect(item)})
            }
        }
    }
}
