/*
 * Provides a labelled single-line text input for the network edit page. It stacks a 5 dp gap, the
 * label, a borderless TextField and a 1 dp divider line. The field is controlled by the caller
 * through value and onValueChange.
 */
package app.mynetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import app.R
import theme.appFontFamily

/**
 * Stateless: value is shown as given, and each edit is only reported through onValueChange. If the
 * caller does not feed the new text back as value, typing has no visible effect. testId tags the
 * field for UI tests.
 */
@Composable
fun TextName(
    label: String,
    value: String,
    testId: String,
    onValueChange: (String) -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(5.dp))

        sharedNetworkInputLabel(label)

        // The transparent container and indicator colours remove the default filled background and
        // underline. offset moves the field 16 dp left and 3 dp up only when drawn, so the space
        // the Column reserves for it does not change.
        TextField(
            value = value,
            onValueChange = { newValue -> onValueChange(newValue) },
            modifier = Modifier
                .heightIn(min = 20.dp)
                .offset(x = (-16).dp, y = (-3).dp)
                .padding(bottom = 5.dp)
                .fillMaxWidth()
                .background(Color.Transparent)
                .semantics { testTag = testId },
            textStyle = TextStyle(
                color = colorResource(R.color.input_text),
                fontSize = 17.sp,
                fontFamily = appFontFamily
            ),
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

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .offset(
                    x = (-1).dp,
                    y = (-22).dp
                )
                .background(colorResource(R.color.divider))
        )
    }
}
