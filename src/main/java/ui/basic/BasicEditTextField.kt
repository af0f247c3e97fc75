package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import theme.appFontFamily

/**
 * [BasicEditTextField] view for a labelled single-line text field with a divider below it
 * @param value to display in the text field
 * @param label to display above the text field
 * @param testId for UI test automation
 * @param onValueChange called with the new text on every change
 */
@Composable
fun BasicEditTextField(
    label: String,
    value: String,
    testId: String,
    onValueChange: (String) -> Unit = {}
) {
    // Height wraps the label, field, spacers and divider, while width fills the parent. The
    // decoration box draws only the bare text, with no border or placeholder, so the divider acts
    // as the field's underline.
    Column(Modifier.wrapContentSize().fillMaxWidth()) {
        //Header label
        Text(label, style = TextStyle(
            color = colorResource(ColorIds.labelText),
            fontSize = 17.sp,
            fontWeight = FontWeight.Thin,
            fontFamily = appFontFamily
        )
        )
        //Space between the label and the value editable
        Spacer(Modifier.height(5.dp))

        //Single-line text field
        BasicTextField(
            value,
            onValueChange,
            modifier = Modifier.fillMaxWidth()
                .background(Color.Transparent)
                .semantics {
                    // The field is controlled. Typed text appears only when the caller passes the
                    // new value back in from onValueChange, and the default no-op drops input. UI
                    // tests locate the field by this testId.
                    this.contentDescription = testId
                },
            textStyle = TextStyle(color = colorResource(ColorIds.primaryText), fontSize = 16.sp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done),
            singleLine = true,
            cursorBrush = SolidColor(colorResource(ColorIds.primaryText)),
            decorationBox = { innerTextField -> innerTextField() },
        )
        //Space between the text field and the divider
        Spacer(Modifier.height(10.dp))
        //Horizontal line separator between the next text view
        Divider( color = colorResource(ColorIds.divider), thickness = 1.dp )

    }
}
