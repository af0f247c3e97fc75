/*
 * Lays out one tappable row, at least 60.dp tall, in a ConstraintLayout: a label with a smaller
 * value text below it on the left, a 16.dp arrow icon at the right, and a divider along the
 * bottom. Each child is placed by linking it to the parent or to a sibling reference. A tap
 * anywhere in the row calls onClick. The textTestId, valueTestId and arrowTestId values tag the
 * label, value and arrow for UI tests.
 */
package people

import resources.ColorIds
import app.res.dimens.DrawableIds
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import theme.appFontFamily

@Composable
fun PeopleDetailForTimeRestriction(
    label: String,
    value: String,
    testId: String,
    onClick: () -> Unit,
    textTestId: String,
    valueTestId: String,
    arrowTestId: String,
) {
    // The clickable modifier covers the whole laid-out row, so the tap target is the full width
    // and the full height, including space around the texts.
    ConstraintLayout(
        modifier = Modifier
            .heightIn(min = 60.dp)
            .clickable { onClick() }
            .fillMaxWidth(),
    ) {
        // Gives four references, one for each child below; each child binds its own reference in
        // constrainAs, and siblings link to each other through these names.
        val (labelView, descView, arrowView, dividerView) = createRefs()

        Text(
            modifier = Modifier
                .constrainAs(labelView) {
                    top.linkTo(parent.top)
                    bottom.linkTo(descView.top)
                    start.linkTo(parent.start, margin = 20.dp)
                    // Ending at the arrow's start with fillToConstraints means a long label wraps
                    // within the space between the 20.dp start margin and the arrow, so it never
                    // runs under the icon.
                    end.linkTo(arrowView.start)
                    width = Dimension.fillToConstraints
                }
                .semantics {
                    testTag = textTestId
                },
            text = label,
            color = colorResource(ColorIds.detailLabel),
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily
        )

        Text(
            modifier = Modifier
                .constrainAs(descView) {
                    // The value sits directly under the label with the same 20.dp start margin; it
                    // has no end link, so its width wraps its content rather than stopping at the
                    // arrow.
                    top.linkTo(labelView.bottom)
                    start.linkTo(parent.start, margin = 20.dp)
                }
                .semantics {
                    testTag = valueTestId
                },
            text = value,
            color = colorResource(ColorIds.detailValue),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily
        )

        Icon(
            modifier = Modifier
                .size(16.dp, 16.dp)
                .constrainAs(arrowView) {
                    // Linking both top and bottom to the parent centres the arrow vertically,
                    // however tall the two texts make the row.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    // This 20.dp end margin matches the texts' 20.dp start margin.
                    end.linkTo(parent.end, margin = 20.dp)
                }
                .semantics {
                    testTag = arrowTestId
                },
            painter = painterResource(DrawableIds.arrowIcon),
            contentDescription = null,
            tint = colorResource(ColorIds.detailArrow)
        )

        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .width(1.dp)
                .constrainAs(dividerView) {
                    // Pinned to the parent's start and bottom, the divider lies along the row's
                    // lower edge, under the texts and the arrow.
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                },
            color = colorResource(ColorIds.detailDivider)
        )
    }
}
