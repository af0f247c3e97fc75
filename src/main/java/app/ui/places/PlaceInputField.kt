/*
 * Renders a labeled single-line text input: a 20dp top gap, the shared network input label, a
 * borderless transparent TextField, then a 1dp separator line. The caller owns the text: the field
 * shows `value` and reports each edit through `onValueChange`. With the default no-op callback,
 * typing never changes what is displayed.
 */
package app.ui.places

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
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
import app.mynetwork.sharedNetworkInputLabel
import app.resources.R
import theme.appFontFamily

/**
 * The `placeholder` default is read from string resources while composing. `testId` becomes the
 * field's test tag, so each instance on a screen needs its own id to be found in tests.
 */
@Composable
/**
 * Reusable place input field.
 * Displays label above input field.
 */
fun PlaceInputField(
    label: String,
    value: String,
    testId: String,
    onValueChange: (String) -> Unit = {},
    placeholder: String = stringResource(R.string.place_input_placeholder)
) {
    // Children stack top to bottom in declaration order. Later `offset` calls shift only where a
    // child is drawn, not the space it takes. So the separator's y offset of -18dp draws it 18dp
    // above its laid-out slot, over the field's lower area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 20dp spacing from top
        Spacer(modifier = Modifier.height(20.dp))
        
        // Label positioned above input field - reusing sharedNetworkInputLabel
        sharedNetworkInputLabel(label = label)
        
        // Container and indicator colors are all transparent, so the field draws no fill or
        // underline of its own, and the separator Box is the only line shown. The x offset of
        // -16dp draws the field 16dp left of the label's start edge, and it keeps its full width.
        TextField(
            value = value,
            onValueChange = onValueChange,
            textStyle = TextStyle(
                color = colorResource(R.color.input_text),
                fontSize = 17.sp,
                fontFamily = appFontFamily()
            ),
            placeholder = {
                Text(
                    text = placeholder,
                    style = TextStyle(
                        color = colorResource(R.color.input_placeholder),
                        fontSize = 17.sp,
                        fontFamily = appFontFamily()
                    )
                )
            },
            readOnly = false,
            singleLine = true,
            modifier = Modifier
                .heightIn(min = 20.dp)
                .offset(x = (-16).dp, y = (-1).dp)
                .padding(bottom = 2.dp)
                .fillMaxWidth()
                .background(Color.Transparent)
                .semantics(mergeDescendants = false) {
                    // With `mergeDescendants = false`, this tag stays on the field's own semantics
                    // node rather than merging child semantics into it.
                    this.testTag = testId // dynamic per usage
                },
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )
        
        // HR separator below each input field
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .offset(x = (-1).dp, y = (-18).dp)
                .background(colorResource(R.color.input_separator))
        )
    }
}
