/*
 * Renders a single-line search field whose text is owned by the caller: the field shows value and
 * sends every edit through onValueChange, so the caller must pass the new text back as value for
 * typing to appear. A search starts only from a tap on the trailing icon, which calls onSearch
 * when the current value is non-empty. The field's own container and indicator are transparent,
 * and a 1dp outline-colored bar drawn beneath it serves as the visible underline. Separate test
 * tags mark the field and the icon.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import uitoolkit.R

/**
 * Both callbacks default to no-ops, so leaving out onValueChange means the displayed text can
 * never change, and leaving out onSearch makes the icon tap do nothing.
 */
@Composable
fun ApplicationSearchText(
    label: String,
    value: String,
    testId: String,
    testSearchId: String,
    onValueChange: (String) -> Unit = {},
    onSearch: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The field can grow taller but never shrinks below 48dp, and testId is attached here as
        // the field's test tag.
        TextField(
            value = value,
            onValueChange = { onValueChange(it) },
            modifier = Modifier
                .heightIn(min = 48.dp)
                .fillMaxWidth()
                .background(Color.Transparent)
                .semantics { testTag = testId },
            readOnly = false,
            textStyle = TextStyle(
                color = colorResource(R.color.search_text),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
            ),
            placeholder = {
                Text(
                    text = label,
                    color = colorResource(R.color.search_hint),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal
                )
            },
            trailingIcon = {
                Icon(
                    painterResource(R.drawable.ic_search),
                    contentDescription = stringResource(R.string.search),
                    modifier = Modifier
                        .size(30.dp)
                        .padding(4.dp)
                        .clickable {
                            // Only search when there is something to search for
                            if (value.isNotEmpty()) {
                                // The check is on length only, so a value of a single space passes
                                // and calls onSearch, while an empty string does not.
                                onSearch()
                            }
                        }
                        .semantics { testTag = testSearchId },
                    tint = Color.Unspecified,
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
        // Because it is drawn after the field in the Column, this 1dp bar sits directly below the
        // field and takes the place of the transparent built-in indicator.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colorResource(R.color.outline))
        )
    }
}
