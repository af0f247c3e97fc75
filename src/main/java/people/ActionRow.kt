/*
 * Draws a tappable row with a bold label over a bold secondary value on the left, a small forward
 * arrow on the right and a divider along the bottom. ConstraintLayout sizes the text column to the
 * space between the start margin and the arrow, so text never runs under the arrow. The whole row
 * takes the click, and each part carries its own test tag so UI tests can find it alone.
 */
package people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import app.ui.dividers.BandwidthDivider
import toolkit.R
import theme.appFontFamily

/**
 * A clickable row that displays a label, a time limit value and a forward arrow,
 * with a divider along its bottom edge.
 *
 * @param label The primary text to display.
 * @param timeLimitValue The time limit text shown below the label; must not be null.
 * @param testId The test tag of the whole row.
 * @param onClick The action to perform when clicked.
 * @param timeLimitTextTestId The test tag for the label.
 * @param timeLimitValueTextId The test tag for the time limit value.
 * @param arrowTestId The test tag for the arrow icon.
 */
@Composable
fun ActionRow(
    label: String,
    timeLimitValue: String?,
    testId: String,
    onClick: () -> Unit,
    timeLimitTextTestId: String,
    timeLimitValueTextId: String,
    arrowTestId: String
) {
    // remember keeps one interaction source across recompositions, and clickable uses it to track
    // presses while indication = null draws no press feedback.
    val interactionSource = remember { MutableInteractionSource() }

    // heightIn sets only a 60dp minimum, so a label and value that wrap onto several lines make
    // the row taller.
    ConstraintLayout(
        modifier = Modifier
            .heightIn(min = 60.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            )
            .fillMaxWidth()
            .semantics { testTag = testId }
    ) {
        // The column links to arrowRef before the arrow is declared, which works because
        // ConstraintLayout resolves all constraints together at layout time.
        val (textColumnRef, arrowRef, dividerRef) = createRefs()

        // Label and time limit value, filling the space left of the arrow
        Column(
            modifier = Modifier.constrainAs(textColumnRef) {
                // Linking both top and bottom to the parent centres the column vertically in the
                // row.
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start, margin = 20.dp)
                end.linkTo(arrowRef.start)
                // fillToConstraints sets the width to the gap between the constraints; on a 360dp
                // row with the 16dp arrow 20dp from the end, the column gets 360 - 20 - 16 - 20 =
                // 304dp.
                width = Dimension.fillToConstraints
            }
        ) {
            Text(
                modifier = Modifier.semantics { testTag = timeLimitTextTestId },
                text = label,
                color = colorResource(R.color.primary_text),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily()
            )

            // The !! operator throws a NullPointerException during composition if timeLimitValue
            // is null, so callers must pass a value even though the type allows null.
            Text(
                modifier = Modifier.semantics { testTag = timeLimitValueTextId },
                text = timeLimitValue!!,
                color = colorResource(R.color.secondary_text),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily()
            )
        }

        // Navigation Indicator
        Icon(
            painter = painterResource(R.drawable.ic_arrow_forward),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .semantics { testTag = arrowTestId }
                .constrainAs(arrowRef) {
                    // The arrow is centred vertically, and its 20dp end margin matches the text's
                    // start margin.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end, margin = 20.dp)
                },
            tint = colorResource(R.color.arrow_tint)
        )

        // Section divider
        BandwidthDivider(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(dividerRef) {
                    // Only start and bottom are constrained, so the divider stays at the bottom
                    // edge whatever height the row grows to.
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
        )
    }
}
