/*
 * Draws a heading with an optional tappable info icon, using a ConstraintLayout so the icon can
 * overlap the title's bottom-end corner. A non-empty infoTooltip is what makes the icon appear,
 * and it is the only route to onClick. The tooltip text also serves as the icon's accessibility
 * description and its pendoTag.
 */
package app.mynetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.material.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayout
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily
import sdk.pendo.io.pendoTag

@Composable
fun ButtonItem(
    title: String,
    modifier: Modifier? = Modifier,
    infoTooltip: String = "",
    testId: String,
    onClick: () -> Unit = {}
) {
    // The 16dp horizontal padding is added after the caller's modifier, so it is always on top of
    // anything the caller passes in.
    ConstraintLayout(modifier = (modifier ?: Modifier).padding(horizontal = 16.dp).fillMaxWidth()) {
        val (titleRef, infoRef) = createRefs()
        // The title's semantics description is set to testId, so screen readers see that value.
        // The 36dp end padding equals the icon's full width: 10 + 16 + 10 dp. It is reserved even
        // when no icon is drawn.
        Text(
            text =title,modifier = Modifier.constrainAs(titleRef) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            }.semantics { contentDescription = testId }.padding(end = 36.dp),
            style = TextStyle(
                color = colorResource(ColorIds.headingText),
                fontSize = 30.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
        )

        // When infoTooltip is empty there is no icon, and onClick can never run.
        if(infoTooltip.isNotEmpty()){
            // The click is given an interaction source with a null indication, so a tap shows no
            // ripple. clickable comes before padding, so the whole 36x26dp box reacts to taps, not
            // only the 16dp glyph.
            val interactionSource = remember { MutableInteractionSource() }
            // The info icon sits over the end padding reserved on the title
            Image(painter = painterResource(DrawableIds.icInfo), contentDescription = infoTooltip,
                modifier =Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = { onClick() })
                    .padding(start = 10.dp, top = 10.dp, end = 10.dp).size(16.dp).pendoTag(infoTooltip)
                    .constrainAs(infoRef) {
                        // The icon is anchored end-to-end and bottom-to-bottom on the title, so it
                        // stays at the title's last line even when the title wraps.
                        end.linkTo(titleRef.end, margin = 0.dp)
                        bottom.linkTo(titleRef.bottom, margin = 0.dp)
                    })
        }
    }
}
