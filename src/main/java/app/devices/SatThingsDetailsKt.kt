/*
 * Renders one row of a details list: a bold title, a value line under it, and a small icon on the
 * right, all placed in a ConstraintLayout, with a full-width divider below. The caller's modifier
 * reaches only the ConstraintLayout row, not the outer Column or the divider. The value text
 * changes colour when it matches the localised "set up" string.
 */
package app.devices

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.ui.dividers.BandwidthDivider
import theme.appFontFamily
import androidx.compose.material.Text
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

@Composable
// Shows the name and value of a SAT thing, followed by a divider
fun SatThingsDetails(modifier: Modifier = Modifier, name: String, value: String, testId: String) {
    // The Column gets a fresh Modifier, so the caller's modifier never reaches the divider.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row is at least 70dp tall and grows to fit its content, with 6dp of vertical padding
        // inside that height.
        ConstraintLayout(
            modifier =
            modifier
                .heightIn(min = 70.dp)
                .wrapContentHeight()
                .padding(vertical = 6.dp)
                .fillMaxWidth()
                .semantics(mergeDescendants = false) {
                    // UI tests find the row by testId; mergeDescendants = false keeps the two
                    // texts as separate semantics nodes.
                    testTag = testId
                }
        ) {
            // Title and subTitle stack on the left, and icon is anchored on the right; the texts
            // end at the icon's start.
            val (title, subTitle, icon) = createRefs()
            // The title is limited to one line and ellipsised, so a long name never pushes the row
            // taller.
            Text(
                name,
                modifier =
                Modifier
                    .padding(start = 16.dp)
                    .constrainAs(title) {
                        top.linkTo(parent.top)
                        linkTo(start = parent.start, end = icon.start, bias = 0f)
                        width = Dimension.preferredWrapContent
                    },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style =
                TextStyle(
                    color = colorResource(id = app.R.color.title_text),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily(),
                    textAlign = TextAlign.Start
                )
            )

            Text(
                value,
                modifier =
                Modifier
                    .padding(start = 16.dp)
                    .constrainAs(subTitle) {
                        linkTo(start = parent.start, end = icon.start, bias = 0f)
                        // The value sits 3dp below the title's bottom edge and has no maxLines, so
                        // it can wrap and grow the row.
                        this.top.linkTo(title.bottom, 3.dp)
                        width = Dimension.preferredWrapContent
                    },
                style =
                TextStyle(
                    color = if (value == stringResource(id = app.R.string.set_up)) colorResource(
                        id = app.R.color.set_up_text
                    ) else
                        colorResource(id = app.R.color.value_text),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily(),
                    textAlign = TextAlign.Start
                )
            )
            // The icon is decorative: a null contentDescription keeps it out of accessibility.
            Image(
                painter = painterResource(id = app.R.drawable.details_icon),
                contentDescription = null,
                modifier =
                Modifier
                    .padding(end = 15.dp)
                    .height(15.dp)
                    .width(15.dp)
                    .constrainAs(icon) {
                        end.linkTo(parent.end)
                        this.top.linkTo(parent.top)
                        // Linking both top and bottom to the parent centres the 15dp icon
                        // vertically in the row.
                        this.bottom.linkTo(parent.bottom)
                    }
            )
        }
        // The divider sits outside the ConstraintLayout, so the row's padding and height rules do
        // not apply to it.
        BandwidthDivider(modifier = Modifier.fillMaxWidth())
    }
}
