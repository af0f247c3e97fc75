/*
 * Renders a bordered, rounded close button at least 40dp tall and 120dp wide, and every tap on the
 * box is passed to the caller's onClick. The label comes from the close string resource and uses
 * the same accent colour as the border.
 */
package ui.basic

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.R
import theme.appFontFamily

@Composable
fun TermsAndConditionCloseBtn(onClick: () -> Unit) {
    // The interaction source is remembered so the same instance survives recomposition. It is
    // passed to clickable because that overload takes one alongside indication = null.
    val source = remember { MutableInteractionSource() }
    // Because indication is null, taps show no ripple or press highlight. heightIn sets only a
    // minimum, so the box grows past 40dp if the text needs more room.
    Box(
        Modifier
            .heightIn(min = 40.dp)
            .width(120.dp)
            .border(1.dp, colorResource(R.color.accent), RoundedCornerShape(3.dp))
            .clip(RoundedCornerShape(3.dp))
            .clickable(source, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.close),
            modifier = Modifier.padding(vertical = 1.dp),
            style = TextStyle(
                color = colorResource(R.color.accent),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = appFontFamily
            )
        )
    }
}
