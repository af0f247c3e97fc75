/*
 * Shows a thing as a row with a leading checkbox whose checked state is kept locally and seeded
 * from initialChecked. A tap on the row, a tap on the checkbox, and any call ThingsListInPeople
 * makes to its trailing lambda each flip that local state and then report the new value through
 * onCheckedChange.
 */
package people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.model2.ThingsListItemModel
import uitoolkit.R

@Composable
fun ThingItemWithCheckbox(
    color: Color, thing: ThingsListItemModel,
    initialChecked: Boolean, onCheckedChange: (Boolean) -> Unit, testId: String
) {
    // remember keeps this state across recompositions, so initialChecked is read only on first
    // composition, and later changes to it do not reset the box.
    var checked by remember { mutableStateOf(initialChecked) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { testTag = testId }
            .clickable {
                // The state flips before the callback runs, so onCheckedChange receives the new
                // value: starting unchecked, a tap sets true and reports true.
                checked = !checked
                onCheckedChange(checked)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox( checked = checked, onCheckedChange = {
            checked = it
            onCheckedChange(it)
        },
            modifier = Modifier
                .padding(start = 18.dp)
                .size(24.dp),
            colors = CheckboxDefaults.colors(
            checkedColor = color,
            uncheckedColor =  colorResource(R.color.outline),
        ))

        // The test tag here comes from a string resource rather than testId, so every row passes
        // the same tag to ThingsListInPeople.
        ThingsListInPeople(thing,
            testId = stringResource(R.string.thing_label)) {
            checked = !checked
            onCheckedChange(checked)
        }
    }
}
