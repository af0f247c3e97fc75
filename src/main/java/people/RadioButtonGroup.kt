/*
 * Shows a two-row radio list whose options are the localized true and false strings, with the row
 * matching the `selected` flag marked. The group keeps no state of its own: a tap only reports the
 * row index through onSelect, and the mark moves only when the caller recomposes with a new
 * `selected` value. Each row gets the same pair of test tags, and a divider follows every row.
 */
package people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import theme.appFontFamily
import ui.basic.CustomDivider
import resources.ColorIds
import app.res.dimens.StringIds

/**
 * This is the default callback, so a group built without onSelect ignores taps and never changes
 * its mark.
 */
private object NoOpIndexAction : (Int) -> Unit {
    override fun invoke(index: Int) {}
}

@Composable
fun showRadioButtonGroup(
    color: Color = Color.Blue,
    onSelect: (Int) -> Unit = NoOpIndexAction,
    selected: Boolean,
    testBtnId: String,
    optionTextTestId: String
) {
    // The selection is found by comparing text, so if both string resources resolved to the same
    // text, both rows would show as selected.
    val selectedOption = if (selected) stringResource(StringIds.trueOption) else stringResource(StringIds.falseOption)
    val options = listOf(stringResource(StringIds.trueOption), stringResource(StringIds.falseOption))

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Row order fixes the index sent to onSelect: 0 for the true option and 1 for the false
        // option, so callers map 0 to true.
        options.forEachIndexed { index, text ->
            Row(
                modifier = Modifier.fillMaxWidth().height(50.dp).semantics {
                        // Both rows carry this same tag, so a test lookup by testBtnId matches two
                        // nodes.
                        testTag = testBtnId
                }.padding(start = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the RadioButton is clickable; tapping the label does nothing. The click
                // fires onSelect even when this row is already selected.
                RadioButton(
                    selected = text == selectedOption,
                    onClick = {
                        onSelect(index)
                    },
                    modifier = Modifier.size(15.dp),
                    colors = RadioButtonDefaults.colors(
                        selectedColor = color,
                        unselectedColor = Color.Gray
                    )
                )

                Spacer(modifier = Modifier.width(15.dp))
                // weight(1f) lets the label take all width left after the button and spacer.
                Text(
                    text = text,
                    modifier = Modifier.weight(1f).semantics {
                        testTag = optionTextTestId
                    },
                    style = TextStyle(color = colorResource(ColorIds.optionText), fontSize = 17.sp, fontFamily = appFontFamily()),
                )
            }
            // The divider follows every row, including the last.
            CustomDivider()
        }
    }
}
