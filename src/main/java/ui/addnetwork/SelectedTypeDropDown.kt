/*
 * Renders a labelled picker: a caption, a tappable row that shows the current choice's label with
 * an arrow icon, a divider, and a menu listing every suggestion. Tapping the row toggles a local
 * expanded flag. The row's measured size is stored so the menu can be drawn at the same width.
 * Picking an item passes its count and isSelected flag to onSelectionChange and closes the menu;
 * the shown text changes only when the caller supplies a new selectedType.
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.model2.LabelItem
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily

@Composable
fun SelectedTypeDropDown(
    label: String,
    suggestions: List<LabelItem>,
    selectedType: Int,
    onSelectionChange: (Int, isSelected: Boolean) -> Unit,
    labelDescription: String = "",
    iconDescription: String = ""
) {
    // Open state is kept only inside this composable; remember keeps it across recompositions, so
    // callers cannot open or close the menu.
    var expanded by remember { mutableStateOf(false) }
    // Starts at Size.Zero and is only set once the row has been laid out, so until then the menu
    // width works out to 0dp.
    var anchorSize by remember { mutableStateOf(Size.Zero) }
    val icon = DrawableIds.dropdownArrow

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        Text(
            text = label,
            style = TextStyle(
                color = colorResource(ColorIds.labelText),
                fontSize = 15.sp,
                fontFamily = appFontFamily
            )
        )
        Spacer(modifier = Modifier.height(15.dp))
        //main box with onclick
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .background(Color.Transparent)
                .onGloballyPositioned {
                    // Size is in pixels and is converted to dp with LocalDensity when the menu
                    // width is set.
                    anchorSize = it.size.toSize()
                }.semantics {
                    contentDescription = labelDescription
                },
        ) {
            // The label is found again on every recomposition from selectedType, so a new value
            // from the caller is shown without any local copy.
            val text = getNetworkType(selectedType, suggestions)
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(end = 32.dp),
                color = colorResource(ColorIds.valueText),
                fontSize = 17.sp,
                fontFamily = appFontFamily
            )
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(24.dp)
                    .semantics {
                        contentDescription = iconDescription
                    },
                tint = Color.Black
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        //divider
        val dividerColor = colorResource(ColorIds.divider)
        Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = dividerColor)

        //dropdown menu items
        DropdownMenu(expanded = expanded, onDismissRequest = {
            expanded = false
        },
            modifier = Modifier
                .background(Color.White)
                .align(Alignment.CenterHorizontally)
                .width(with(LocalDensity.current) { anchorSize.width.toDp() })
        ) //background for dropdownmenu
        {
            // Every suggestion is listed, including ones whose isSelected is false; those stay
            // clickable and are only dimmed.
            suggestions.forEach { item ->
                val modifier = Modifier
                    .run {
                        // Both branches set the same contentDescription (labelDescription, not the
                        // item's own label), so the only visible difference is the 0.5 alpha on
                        // items whose isSelected is false.
                        if (!item.isSelected)
                            this.semantics {
                                contentDescription = labelDescription
                            }
                                .alpha(0.5f)
                        else this.semantics {
                            contentDescription = labelDescription
                        }
                    }

                // The caller receives the item's isSelected flag along with its count, so it can
                // decide what to do when an item with isSelected false is tapped; the menu closes
                // either way.
                DropdownMenuItem(onClick = {
                    onSelectionChange(item.count, item.isSelected)
                    expanded = false
                }, modifier = modifier,
                    text = {
                        Text(
                            text = item.label,
                            style = TextStyle(
                                color = if (item.isSelected) colorResource(ColorIds.valueText)
                                else colorResource(ColorIds.labelText),
                                fontSize = 17.sp,
                                fontFamily = appFontFamily
                            )
                        )
                    })
            }
        }

    }
}

@Composable
fun getNetworkType(type: Int, suggestions: List<LabelItem>): String {
    // Values above 3 are clamped to 3 before matching. For example, type 7 looks up count 3, while
    // type 2 looks up count 2; values below zero are not clamped. The first suggestion with that
    // count wins, and if none matches, the default string resource is shown.
    return suggestions.firstOrNull { it.count == (if (type > 3) 3 else type) }?.label
        ?: stringResource(StringIds.defaultNetworkType)
}
