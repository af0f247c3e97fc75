/*
 * Draws a full-width, 50dp-tall tappable row with a caption on the left, a 16dp arrow icon on the
 * right and a divider along the bottom edge, all placed by constraint links. Taps run onClick with
 * no visual press feedback. testId is exposed as a test tag so UI tests can find the row.
 */
package ui.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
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
import theme.appFontFamily
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
fun CaptionWithRightArrow(label: String, testId: String, onClick: () -> Unit){

    // The interaction source is remembered so the same instance survives recomposition; clickable
    // needs one when indication is null.
    val interactionSource = remember { MutableInteractionSource() }
    // Passing indication = null turns off the ripple, so the whole row reacts to taps but shows no
    // press highlight.
    val constraint = Modifier
        .height(50.dp)
        .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
        .semantics { testTag = testId }
        .fillMaxWidth()
    ConstraintLayout(modifier = constraint) {

        // The three references name the caption, the arrow and the divider, so each child can link
        // to its siblings as well as to the parent.
        val (caption,arrow,divider) = createRefs()

        Text(
            text = label,
            modifier = Modifier.constrainAs(caption) {
                start.linkTo(parent.start, margin = 18.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // Linking the caption's end to the arrow's start keeps an 18dp gap, so a long
                // label stops short of the icon.
                end.linkTo(arrow.start, margin = 18.dp)
                // fillToConstraints sizes the caption to the space between the 18dp start margin
                // and the arrow, rather than to its own text width.
                width = Dimension.fillToConstraints
            },
            color = colorResource(ColorIds.captionText),
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily(),
        )
        // contentDescription is null because the row's label already carries the meaning, which
        // marks the arrow as decorative for accessibility.
        Icon(
            painter = painterResource(id = DrawableIds.rightArrow),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(arrow) {
                    // The arrow sits 10dp in from the right edge and is centred vertically by
                    // linking both its top and its bottom to the parent.
                    end.linkTo(parent.end, margin = 10.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .size(16.dp),
            tint = colorResource(ColorIds.arrowTint)
        )
        Divider(
            modifier = Modifier
                .constrainAs(divider) {
                    // The divider is pinned to the parent's bottom-left corner, so it draws along
                    // the bottom edge of the 50dp row.
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
                .fillMaxWidth()
                .width(1.dp),
                color = colorResource(ColorIds.divider)
        )
    }


}
