/*
 * Draws a single-line website input with a plus icon that triggers an add action, followed by a
 * thin divider. The text is hoisted: the caller owns value and receives every edit through
 * onValueChange. The field and the icon each carry their own test tag, so tests can find them
 * separately.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

/**
 * The label appears only as a placeholder, so it shows only while value is empty. Both callbacks
 * default to no-ops. Without an onValueChange that feeds new text back into value, anything typed
 * is dropped.
 */
@Composable
internal fun WebsiteEditText(
    label: String,
    value: String,
    testId: String,
    testAddId: String,
    onValueChange: (String) -> Unit = {},
    onAddClick: () -> Unit = {}
) {
    // Stacks the spacer, field and divider from top to bottom, left-aligned across the full width.
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Leaves a 5dp gap above the field.
        Spacer(modifier = Modifier.height(5.dp))
        // Transparent container and indicator colors hide the field's own background and
        // underline, so the Box below draws the only line. On the icon, clickable comes after
        // padding(4.dp) inside size(30.dp), so the tap area is the inner 22dp rather than the full
        // 30dp.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.heightIn(min = 48.dp).fillMaxWidth().background(color = Color.Transparent)
                .semantics { testTag = testId },
            textStyle = TextStyle(
                color = colorResource(id = R.color.input_text),
                fontSize = 17.sp,
                fontFamily = appFontFamily()
            ),
            placeholder = {
                Text(
                    text = label,
                    color = colorResource(id = R.color.placeholder_text),
                    fontSize = 15.sp
                )
            },
            trailingIcon = {
                Icon(
                    painter = painterResource(R.drawable.ic_plus),
                    contentDescription = stringResource(R.string.add_icon_description),
                    modifier = Modifier.size(30.dp).padding(4.dp).semantics { testTag = testAddId }.clickable(
                        onClick = onAddClick
                    )
                )
            },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )
        // A 1dp full-width rule in the divider color takes the place of the hidden indicator.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colorResource(id = R.color.divider))
        )
    }
}
