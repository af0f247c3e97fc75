/*
 * Draws one selectable row: a checkbox tinted with the given colour when checked, a bold label,
 * and a divider below. The checked flag lives in local state. A tap on the row or on the checkbox
 * updates that state and then reports the new value through onCheckedChange.
 */
package app.security.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily
import ui.basic.CustomDivider

@Composable
fun SecurityIntrusionItem(color: Color, name: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, testId: String) {

    // The checked parameter only seeds this state on first composition; because remember has no
    // key, a different value passed in later does not reset it.
    val checkedState = remember { mutableStateOf(checked) }

    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .semantics { testTag = testId }
                .clickable {
                    // The state is flipped before the callback, so the caller gets the new value:
                    // a row that starts unchecked reports true on the first tap and false on the
                    // second.
                    checkedState.value = !checkedState.value
                    onCheckedChange(checkedState.value)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox has its own handler, which sets the state to the value it is given
            // rather than flipping it, then passes that same value on.
            Checkbox(
                checked = checkedState.value,
                onCheckedChange = {
                    checkedState.value = it
                    onCheckedChange(it)
                },
                modifier = Modifier
                    .padding(start = 28.dp)
                    .size(24.dp),
                colors = CheckboxDefaults.colors(
                    checkedColor = color,
                    uncheckedColor = colorResource(id = ColorIds.checkboxUnchecked)
                )
            )
            Spacer(modifier = Modifier.width(30.dp))
            Text(
                text = name,
                color = colorResource(id = ColorIds.itemText),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
        }
        CustomDivider()
    }
}
