/*
 * Renders one selectable device row: a checkbox followed by the device's things list. A tap on the
 * row, the checkbox or the inner list changes one local checked flag and reports the new value
 * through onCheckedChange. The flag lives only inside this composable.
 */
package app.ui.places

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.model2.DeviceThingsModel
import resources.ColorIds
import app.res.dimens.StringIds

@Composable
fun DevicePlaceWithThings(
    checkedColor: Color,
    deviceThing: DeviceThingsModel,
    initialChecked: Boolean,
    showStatus: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    testId: String,
) {
    // Seeded from initialChecked on first composition only; remember has no key, so a later,
    // different initialChecked does not reset the box.
    val checked = remember { mutableStateOf(initialChecked) }
    // The whole row is clickable and tagged with testId; a click flips the flag and passes the new
    // value, e.g. false becomes true and onCheckedChange(true) runs.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .semantics { this.testTag = testId }
            .clickable { checked.value = !checked.value;  onCheckedChange(checked.value) },
    ) {
        // Sets the flag to the value the checkbox reports instead of flipping it, then forwards
        // that same value.
        Checkbox(
            checked = checked.value,
            onCheckedChange = {
                checked.value = it
                onCheckedChange(checked.value)
            },
            modifier = Modifier
                .padding(start = 24.dp)
                .size(24.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = checkedColor,
                uncheckedColor = colorResource(ColorIds.checkbox_unchecked),
            ),
        )
        Box(
            modifier = Modifier
            .padding(start = 14.dp)
        ){
            // Gets a fixed test id from resources, so every row built here gives its inner list
            // the same tag; its onClick toggles exactly as the row click does.
            ThingsListPlace(
                deviceThing = deviceThing,
                showIcon = showStatus,
                testId = stringResource(StringIds.device_row_test_id),
                onClick = {
                    checked.value = !checked.value
                    onCheckedChange(checked.value)
                },
            )
        }

    }
}
