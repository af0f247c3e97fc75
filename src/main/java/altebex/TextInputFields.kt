/*
 * Builds a labelled single-line text input: the label from AddNetworkInputField on top, a
 * transparent, borderless Material3 TextField, and a 1dp Box drawn as the underline. The caller
 * owns the text. Each keystroke goes to onValueChange, whose default ignores it, so the field
 * shows no change unless the caller passes back a new value. testId becomes a semantics test tag
 * so UI tests can find the field.
 */
package altebex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily

// ============================================================================
// Text Input Field Component
// ============================================================================
@Composable
fun TextInputFields(
    label: String,
    value: String,
    onValueChange: (String) -> Unit = {},
    testId: String
) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .fillMaxWidth()
            .padding(0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AddNetworkInputField(label)
        // Text input box
        val textStyle = TextStyle(
            color =colorResource(ColorIds.inputText),
            fontSize = 16.sp,
            fontFamily = appFontFamily
        )
        // The field is drawn 16dp left and 8dp up. Offset moves only the drawing, so the Column
        // still reserves the field's full unshifted space.
        val modifier: Modifier = Modifier
            .offset(x = -16.dp, y = -8.dp)
            .fillMaxWidth()
            .background(color = Color.Transparent)
            .semantics(mergeDescendants = false) {
                // With mergeDescendants false, the tag stays on this node and is not merged with
                // its children's semantics.
                this.testTag = testId
            }
        // Container and indicator colours are all transparent, which hides Material's fill and
        // built-in underline so only the Box below draws a line. The cursor stays black.
        val Colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            cursorColor = Color.Black,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
        // singleLine keeps the field to one line. The underline Box that follows is also offset
        // upward by 15dp, which moves it toward the field's text.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            textStyle = textStyle,
            singleLine = true,
            colors = Colors
        )
        // Underline for the text input
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .offset(x = -1.dp, y = -15.dp)
                .background(color = colorResource(ColorIds.inputUnderline))
        )
    }
}
