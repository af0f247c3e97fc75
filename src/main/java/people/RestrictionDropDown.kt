/*
 * Renders a full-width clickable row that shows caller-supplied text and a dropdown icon, with a
 * divider below it and a popup menu of four fixed restriction options read from string resources.
 * Tapping the row toggles a remembered expanded flag. The row's measured size is kept in state so
 * the menu can match its width. Picking an option hands its text to the caller's callback and
 * closes the menu. The row's label always comes from dropDownText, so the caller must pass the
 * selection back in for the shown text to change.
 */
package people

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
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import theme.appFontFamily
import uitoolkit.R

/**
 * dropDownId becomes the row's content description. testId is applied to every menu item, so all
 * four items share one description.
 */
@Composable
fun RestrictionDropDown(
    dropDownId: String,
    dropDownText: String,
    onSelectedChange: (String) -> Unit,
    testId: String
) {

    // Held with remember, so it survives recomposition but belongs to this call only. A row click
    // flips it; dismissal or picking an item sets it to false.
    var expanded by remember { mutableStateOf(false) }
    // Resolved again on each recomposition, and this order is the menu order. The callback
    // receives the localized string itself, not an index or key.
    val items = listOf(
        stringResource(R.string.restriction_option_first),
        stringResource(R.string.restriction_option_second),
        stringResource(R.string.restriction_option_third),
        stringResource(R.string.restriction_option_fourth)
    )

    // Holds pixels and starts at zero, so until the first layout pass the menu width derived from
    // it is 0 dp.
    var textFieldSize by remember { mutableStateOf(Size.Zero) }
    val dropDownIcon = R.drawable.ic_dropdown

    Column(
        modifier = Modifier.padding(0.dp, 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .onGloballyPositioned { coordinates ->
                    //This value is used to assign to
                    // the DropDown the same width
                    textFieldSize = coordinates.size.toSize()
                }
                .background(Color.Transparent)
                .semantics { contentDescription = dropDownId }
        ) {
            // The 32 dp end padding keeps long text clear of the icon, which sits at the same
            // box's end and is 21 dp wide.
            Text(
                dropDownText,
                Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 32.dp),
                style = TextStyle(
                    fontFamily = appFontFamily(),
                    color = colorResource(R.color.dropdown_text),
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp
                )
            )

            Icon(
                painter = painterResource(id = dropDownIcon),
                contentDescription = "Dropdown Icon",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .height(35.dp)
                    .width(21.dp)
                    .padding(vertical = 5.dp),
                tint = colorResource(R.color.dropdown_text)
            )
        }

        // Adds fixed space between the clickable row and the divider that underlines it.
        Spacer(Modifier.height(10.dp))

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(R.color.divider),
            thickness = 1.dp
        )

        // The width converts the stored pixel size to dp with the current density. For example, a
        // 1080 px row at density 3 gives a 360 dp menu.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = {
                expanded = false
            },
            modifier = Modifier
                .background(Color.White)
                .width(with(LocalDensity.current) { textFieldSize.width.toDp() })
        ) {
            // Each item reports its text through onSelectedChange first and then closes the menu,
            // so the callback runs while the menu is still marked expanded.
            items.forEach { item ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = item,
                            fontSize = 16.sp,
                            fontFamily = appFontFamily(),
                            fontWeight = FontWeight.Medium,
                            color = colorResource(R.color.dropdown_text)
                        )
                    },
                    onClick = {
                        onSelectedChange(item)
                        expanded = false
                    },
                    modifier = Modifier.semantics { contentDescription = testId }
                )
            }
        }
    }
}
