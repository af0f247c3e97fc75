/*
 * Draws one tappable row with a label over a value on the start side, a trailing icon at the end
 * edge and a divider along the bottom. A ConstraintLayout places the three pieces. The text column
 * is stretched between its start margin and the icon's start, so long text wraps before it reaches
 * the icon. A tap anywhere on the row calls onClick. Three separate test tags let UI tests find
 * the row, the label and the value text.
 */
package people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
import theme.appFontFamily
import uitoolkit.R

@Composable
public fun TimeLimitsDaysItem(
    label: String,
    value: String?,
    testId: String,
    textValueTestId: String,
    dayTestId: String,
    onClick: () -> Unit
) {
    // The interaction source is remembered, so the same instance survives recomposition. Because
    // indication is null, the row shows no ripple or press highlight when tapped.
    val memoInteractionSource = remember {
        MutableInteractionSource()
    }
    // heightIn sets a minimum of 65dp but lets the row grow taller when the text wraps onto more
    // lines.
    ConstraintLayout(
        modifier = Modifier
            .heightIn(min = 65.dp)
            .clickable(
                interactionSource = memoInteractionSource,
                indication = null,
                onClick = { onClick() }
            )
            .fillMaxWidth()
            .semantics {
                testTag = testId
            }
    ) {
        // Text column on the left, trailing icon on the right, divider along the bottom
        val (labelColumnRef, iconRef, dividerRef) = createRefs()
        // The column's 10dp top margin and the trailing 10dp Spacer leave the same gap above and
        // below the two lines of text.
        Column(
            modifier = Modifier.constrainAs(labelColumnRef) {
                top
                    .linkTo(
                        anchor = parent.top,
                        margin = 10.dp
                    )
                bottom
                    .linkTo(
                        anchor = parent.bottom
                    )
                start
                    .linkTo(
                        anchor = parent.start,
                        margin = 16.dp
                    )
                end
                    .linkTo(
                        anchor = iconRef.start
                    )
                // fillToConstraints makes the column exactly as wide as the space between the 16dp
                // start margin and the icon's start, rather than as wide as its text.
                width = Dimension.fillToConstraints
            }
        ) {
            Text(
                text = label,
                modifier = Modifier.semantics {
                    testTag = dayTestId
                },
                color = colorResource(id = R.color.label_text),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
            Text(
                text = value!!,
                modifier = Modifier.semantics {
                    testTag = textValueTestId
                },
                color = colorResource(id = R.color.value_text),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
        // Linking both top and bottom to the parent centres the 16dp icon vertically, and its end
        // sits 20dp in from the row's end edge.
        Icon(
            painter = painterResource(id = R.drawable.ic_trailing),
            contentDescription = null,
            modifier = Modifier
                .size(width = 16.dp, height = 16.dp)
                .constrainAs(iconRef) {
                    top
                        .linkTo(
                            anchor = parent.top
                        )
                    bottom
                        .linkTo(
                            anchor = parent.bottom
                        )
                    end
                        .linkTo(
                            anchor = parent.end,
                            margin = 20.dp
                        )
                },
            tint = colorResource(id = R.color.icon_tint)
        )
        // Only start and bottom are constrained, so fillMaxWidth makes the divider span the whole
        // row width along the bottom edge.
        BandwidthDivider(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(dividerRef) {
                    start
                        .linkTo(
                            anchor = parent.start
                        )
                    bottom
                        .linkTo(
                            anchor = parent.bottom
                        )
                }
        )
    }
}
