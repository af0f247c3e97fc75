/*
 * Two composables that draw a labelled single-line name input: a label, a Material 3 TextField
 * with every container and indicator colour transparent, and a hand-drawn 1dp divider beneath it.
 * Both are stateless. The caller holds the text in value and gets each edit through onValueChange.
 * With the default no-op callback, typed text never appears unless the caller feeds it back. The
 * two differ only in spacing: the first adds a 20dp top gap, 2dp bottom padding on the field and
 * lifts the divider 18dp, while the second has none of these.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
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
import theme.appFontFamily
import resources.ColorIds
import app.res.dimens.StringIds

/**
 * testId becomes the semantics test tag of the TextField only, not the label or divider. The
 * placeholder default is read from string resources while composing, so it follows the current
 * locale.
 */
@Composable
fun NameInputField(
    label: String,
    value: String,
    testId: String,
    onValueChange: (String) -> Unit = {},
    placeholder: String = stringResource(StringIds.namePlaceholder),
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize()
    ) {
        // Fixed 20dp gap so the label does not touch whatever is composed above this field.
        Spacer(
            modifier = Modifier
                .height(20.dp)
        )
        sharedNetworkInputLabel(

            label = label
        )
        // The offset modifiers move only where the field is drawn, not the space it takes in
        // layout. The field still spans the full width, but it is painted 16dp further left and
        // 1dp higher than its slot. The 2dp bottom padding leaves room between the field and the
        // divider Box.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .heightIn(min = 20.dp)
                .offset(x = (-16).dp, y = (-1).dp)
                .padding(bottom = 2.dp)
                .fillMaxWidth()
                .background(Color.Transparent)
                .semantics { testTag = testId },
            textStyle = TextStyle(
                color = colorResource(ColorIds.inputText),
                fontSize = 17.sp,
                fontFamily = appFontFamily()
            ),
            placeholder = {
                Text(
                    text = placeholder,
                    style = TextStyle(
                        color = colorResource(ColorIds.placeholderText),
                        fontSize = 17.sp,
                        fontFamily = appFontFamily()
                    )
                )
            },
            singleLine = true,
            // Transparent container and indicators; the underline is drawn separately below
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .offset(x = (-1).dp, y = (-18).dp)
                .background(colorResource(ColorIds.divider))
        )
    }
}

/**
 * The same field as NameInputField, but without the top spacer and bottom padding, so the label
 * starts at the top of the Column.
 */
@Composable
fun NameInputFieldEditThings(
    label: String,
    value: String,
    testId: String,
    onValueChange: (String) -> Unit = {},
    placeholder: String = stringResource(StringIds.namePlaceholder),
) {
  Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize()

    ) {
        sharedNetworkInputLabel(

            label = label
        )
        // Without the bottom padding here, the divider's layout slot starts right at the field's
        // bottom edge.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .heightIn(min = 20.dp)
                .offset(x = (-16).dp, y = (-1).dp)
                .fillMaxWidth()
                .background(Color.Transparent)
                .semantics { testTag = testId },
            textStyle = TextStyle(
                color = colorResource(ColorIds.inputText),
                fontSize = 17.sp,
                fontFamily = appFontFamily()
            ),
            placeholder = {
                Text(
                    text = placeholder,
                    style = TextStyle(
                        color = colorResource(ColorIds.placeholderText),
                        fontSize = 17.sp,
                        fontFamily = appFontFamily()
                    )
                )
            },
            singleLine = true,
            // Transparent container and indicators; the underline is drawn separately below
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
        // Only the horizontal offset is applied here, so the line is drawn in its own slot
        // directly under the field instead of being pulled up over it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .offset(x = (-1).dp)
                .background(colorResource(ColorIds.divider))
        )
    }
}
