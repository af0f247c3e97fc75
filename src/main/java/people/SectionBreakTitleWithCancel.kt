/*
 * Draws a section header with a one-line title and a cancel icon, with a radio button group below
 * it. Taps on the icon go straight to onCancel, and selections from the group are forwarded to
 * onSelect; value, selected and two of the test ids are passed to the group unchanged.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

/**
 * Both callbacks default to the shared no-op objects, so callers may leave either out; selected
 * has no default and must always be given.
 */
@Composable
fun SectionBreakTitleWithCancel(
    label: String,
    value: Long,
    testId: String,
    weburlTestId: String,
    textTextId: String,
    testSelectedId: String,
    onCancel: () -> Unit = NoOpAction,
    onSelect: (Int) -> Unit = NoOpIntAction,
    selected: Boolean,
) {
    Column {
        // Header bar: title on the left, cancel icon on the right
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 40.dp)
                .background(colorResource(ColorIds.sectionBackground))
        ) {
            Row(
                modifier = Modifier.padding(start = 15.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all width left over after the icon, which keeps the
                // icon at the right edge; maxLines = 1 stops long titles from adding lines.
                Text(
                    text = label,
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontFamily = appFontFamily(),
                        color = colorResource(ColorIds.sectionTitle)
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 4.dp)
                        .semantics { testTag = weburlTestId },
                    maxLines = 1
                )
                // size then padding leaves a 19dp drawn icon inside a 35dp box, and because
                // clickable comes after padding, the area that responds to taps is that inner 19dp
                // square.
                Icon(
                    painter = painterResource(DrawableIds.cancel),
                    contentDescription = "Cancel",
                    modifier = Modifier
                        .size(35.dp)
                        .padding(8.dp)
                        .clickable { onCancel() }
                        .semantics { testTag = testId }
                )
            }
        }
        // Color(Long) reads value as a packed ARGB color; the lambda passes each Int from the
        // group on to onSelect.
        showRadioButtonGroup(Color(value), { onSelect(it) }, selected, testSelectedId, textTextId)
    }
}
