/*
 * Builds a form input: a label from AddNetworkInputFieldText above a single-line TextField, with a
 * 1 dp box drawn beneath it as the visible underline. The field keeps no state of its own; it
 * shows value and forwards each edit to onValueChange, so the text changes only if the caller
 * stores the new string and recomposes with it. The field's own indicator lines are transparent,
 * and offsets move the field and the underline left and up so they sit under the label.
 */
package ui.addnetwork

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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nullatom.vpnclient.R
import theme.appFontFamily

/**
 * Labelled single-line text field with a transparent background and an underline.
 */
@Composable
fun TextInputFields(
    label: String,
    value: String,
    onValueChange: (String) -> Unit = {},
    contentDescription: String = ""
) {
    // 16 sp text in the app font family, used only by the TextField below.
    val textStyle = TextStyle(
        color = colorResource(R.color.input_text),
        fontSize = 16.sp,
        fontFamily = appFontFamily
    )

    Column(
        modifier = Modifier
            .wrapContentSize()
            .fillMaxWidth()
            .padding(0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AddNetworkInputFieldText(label = label)

        // Offsets move only where the field is drawn, not the space it takes in the column, so -16
        // dp on x pulls the text past the column's start edge and -8 dp on y brings it closer to
        // the label.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .offset(x = (-16).dp, y = (-8).dp)
                .fillMaxWidth()
                .background(Color.Transparent)
                .semantics {
                    // The this. qualifier is needed because the parameter of the same name would
                    // otherwise be chosen, and the right-hand side reads that parameter.
                    this.contentDescription = contentDescription
                },
            singleLine = true,
            textStyle = textStyle,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )

        // Drawn in place of the hidden indicator lines; height is set before offset, so the -15 dp
        // lift only moves the drawn line up under the shifted field and keeps its 1 dp slot in the
        // column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .offset(x = (-1).dp, y = (-15).dp)
                .background(androidx.compose.ui.res.colorResource(id = R.color.gray_v33))
        )
    }
}
