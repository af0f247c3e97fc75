/*
 * Shows a label above a single-line text input in an 80 dp column. The input has a transparent
 * background and accent-colored underline and cursor. The input keeps its own TextFieldValue, text
 * and selection, in remembered state that is seeded once from value. Each edit first updates that
 * state and then passes only the plain text to onValueChange. A different value passed on a later
 * recomposition does not replace what the field shows. enabled defaults to false, so callers must
 * pass true to allow typing.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

@Composable
fun PopUpEmailInput(
    label: String,
    value: String = "",
    enabled: Boolean = false,
    testId: String,
    onValueChange: (String) -> Unit = {},
) {
    Column(
        modifier = Modifier
            .height(80.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        InputLabel(label)

        // Holds the whole TextFieldValue (text and selection) across recompositions.
        val fieldValue = remember { mutableStateOf(TextFieldValue(value)) }

        // BoxWithConstraints supplies the maxWidth used to size the input. clipToBounds trims
        // whatever the widened input draws outside this box.
        BoxWithConstraints(
            modifier = Modifier.clipToBounds()
        ) {
            // Delegated to fieldValue so the edit lambda can assign it directly. Each write goes
            // to the remembered state and causes recomposition.
            var inputValue by fieldValue
            val textStyle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                textDecoration = TextDecoration.None,
            )
            // requiredWidth makes the input 16 dp wider than the box allows, and offset moves it 8
            // dp left. In a 300 dp box the input is 316 dp wide. The state is assigned before the
            // callback, so the field shows the edit even if the caller ignores it.
            TextField(
                value = inputValue ,
                onValueChange = {
                    inputValue = it
                    onValueChange(it.text)
                },
                modifier = Modifier
                    .heightIn(min = 35.dp)
                    .requiredWidth(maxWidth + 16.dp)
                    .offset(x = -8.dp)
                    .padding(bottom = 5.dp)
                    .background(Color.Transparent)
                    .semantics(mergeDescendants = false) {
                        // Tests find the input through testId.
                        testTag = testId
                    },
                enabled = enabled,
                textStyle = textStyle,
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                    focusedIndicatorColor = colorResource(R.color.input_accent),
                    unfocusedIndicatorColor = colorResource(R.color.input_accent),
                    cursorColor = colorResource(R.color.input_accent),
                ),
            )
        }

    }
}
