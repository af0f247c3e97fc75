/*
 * Renders one entry of a security list as a header row followed by two labelled fields. The header
 * shows the message text beside a remove icon; tapping the icon passes the entry's id back through
 * a caller-supplied callback, so removal itself is the caller's job. Below the header come a time
 * section and a type section, each a fixed resource label over a caller-supplied value. Each
 * section ends with a full-width divider. The composable keeps no state, so every value must come
 * from its parameters on each recomposition.
 */
package app.security.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
import androidx.compose.material3.Divider
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * sgnId is never displayed; it is only handed to onRemoveClick. testId only tags the remove icon
 * for UI tests.
 */
@Composable
fun Content(
    msg: String,
    sgnId: String,
    timeValue: String,
    typeValue: String,
    testId: String,
    onRemoveClick: (String) -> Unit
) {
    Column(
        modifier = Modifier.wrapContentSize()
    ) {
        // The header is at least 62dp tall but grows when the message wraps onto more lines. The
        // header colour fills only the area this Box takes up.
        Box(
            modifier = Modifier
                .defaultMinSize(
                    minHeight = 62.dp
                )
                .wrapContentSize()
                .background(
                    color = colorResource(
                        id = ColorIds.headerBackground
                    )
                )
        ) {
            // The Row fills the width with 16dp side padding, and CenterVertically keeps the icon
            // level with the middle of a multi-line message.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal =16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment =
                Alignment.
                CenterVertically
            ) {
                // weight(1f) gives the message all the width the icon does not use, which pushes
                // the icon to the end of the row. Long messages wrap instead of overlapping it.
                Text(
                    text = msg,
                    modifier = Modifier
                        .weight(1f),
                    color = colorResource(
                        id = ColorIds.titleText
                    ),
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily(),
                    style = TextStyle(
                        fontSize = 16.sp
                    )
                )
                // size comes before padding, so the 12dp start padding sits inside the 26dp box.
                // That leaves about 14dp for the drawing. The test tag and click handler come
                // after the padding, so they cover only that inner area. Color.Unspecified draws
                // the drawable in its own colours, with no tint.
                Icon(
                    painter = painterResource(
                        id = DrawableIds.removeIcon
                    ),
                    contentDescription =
                    stringResource(
                        id = StringIds.removeContentDescription
                    ),
                    modifier = Modifier
                        .size(
                            size = 26.dp
                        )
                        .padding(
                            start = 12.dp
                        )
                        .semantics {
                            testTag =
                                testId
                        }
                        .clickable {
                            // The row's id is sent, not the message, so callers can tell apart
                            // rows that show the same text.
                            onRemoveClick(sgnId)
                        },
                    tint = Color.Unspecified
                )
            }
        }
        // Time section: a 15sp label with 2dp vertical padding above the 17sp value.
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(
                text = stringResource(
                    id = StringIds.timeLabel
                ),
                modifier = Modifier.padding(vertical = 2.dp),
                color = colorResource(
                    id = ColorIds.labelText
                ),
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                style = TextStyle(
                    fontSize = 15.sp
                )
            )
            Text(
                text = timeValue,
                modifier = Modifier,
                color = colorResource(
                    id = ColorIds.valueText
                ),
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                style = TextStyle(
                    fontSize = 17.sp
                )
            )
            // This 8dp spacer adds to the column's 8dp bottom padding, leaving 16dp between the
            // value and the divider.
            Spacer(
                modifier = Modifier.height(8.dp)
            )
        }
        // The divider sits outside the padded column, so it spans the full width.
        Divider(
            modifier = Modifier.fillMaxWidth()
        )
        // Type section, laid out the same way as the time section but with the type label and
        // value.
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(
                text = stringResource(
                    id = StringIds.typeLabel
                ),
                modifier = Modifier.padding(vertical = 2.dp),
                color = colorResource(
                    id = ColorIds.labelText
                ),
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                style = TextStyle(
                    fontSize = 15.sp
                )
            )
            Text(
                text = typeValue,
                modifier = Modifier,
                color = colorResource(
                    id = ColorIds.valueText
                ),
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                style = TextStyle(
                    fontSize = 17.sp
                )
            )
            Spacer(
                modifier = Modifier.height(8.dp)
            )
        }
        // The trailing divider closes the item after the type section.
        Divider(
            modifier = Modifier.fillMaxWidth()
        )
    }
}
