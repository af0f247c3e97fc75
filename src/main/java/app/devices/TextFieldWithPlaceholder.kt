/*
 * Composable form row that stacks a label, a single-line text field and a 1dp line in a full-width
 * column. The caller owns the text, passing it in as value and getting each edit back through
 * onValueChange. The field's own background and indicator are hidden, and the Box at the end draws
 * the line in their place.
 */
package app.devices

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mynetwork.sharedNetworkInputLabel
import theme.appFontFamily
import resources.ColorIds

/**
 * The field shows only the value passed in, so with the default no-op onValueChange, typed
 * characters are dropped and the text stays unchanged.
 */
@Composable
fun TextFieldWithPlaceholder(
    label: String,
    value: String,
    placeholder: String = "",
    testId: String,
    onValueChange: (String) -> Unit = {}
) {
    // Children are placed top to bottom and aligned to the start edge across the full width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Leaves a 5dp gap above the label.
        Spacer(modifier = Modifier.height(5.dp))
        // The label is drawn before the field, so it sits above it.
        sharedNetworkInputLabel(label)
        // Offsets move the drawn field 16dp left and 3dp up without changing its measured size.
        // The following Box is therefore still laid out after the field's full height, and its own
        // -22dp offset pulls the line up into the field's lower area.
        TextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            modifier = Modifier
                .heightIn(min = 20.dp)
                .offset(x = (-16).dp, y = (-3).dp)
                .padding(bottom = 5.dp)
                .fillMaxWidth()
                .background(Color.Transparent)
                .semantics {
                    // Tags the field with testId so UI tests can find it by that tag.
                    this.testTag = testId
                }
            ,
            textStyle = TextStyle(
                color = colorResource(id = ColorIds.fieldText),
                fontSize = 17.sp,
                fontFamily = appFontFamily(),
            ),
            placeholder = {
                Text(
                    text = placeholder,
                    color = colorResource(id = ColorIds.placeholderText),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                )
            },
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                cursorColor = Color.Black
            )
        )

        // Underline drawn below the text field
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .offset(x = (-1).dp, y = (-22).dp)
                .background(colorResource(id = ColorIds.divider))
        )
    }
}
