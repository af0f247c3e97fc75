/*
 * Shows a full-width tappable row with a bold title over a smaller subtext on the left and an
 * arrow icon on the right. Tapping anywhere on the row calls onClick. The row carries testId as
 * its test tag, so UI tests can locate it, and the title and subtext take their colors from app
 * color resources.
 */
package app.ui.things

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.R
import theme.appFontFamily as fontFamily

@Composable
fun thingsDetailsTitleWithArrow(
    testId:String,
    title: String,
    subText: String,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; together with indication =
    // null below, a tap calls onClick without any ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 10.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            )
            .semantics {
                // Lets UI tests find this whole clickable row by testId rather than by its text.
                testTag = testId
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(16.dp))
        // Weight 1f gives the text column all the width left after the two spacers and the icon,
        // so long text wraps inside it instead of pushing the arrow out of the row.
        Column(
            modifier = Modifier.weight(1f).wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = colorResource(R.color.title_text),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily()
            )
            Text(
                text = subText,
                color = colorResource(R.color.sub_text),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily()
            )
        }
        Spacer(Modifier.width(10.dp))
        // A null contentDescription keeps the arrow out of accessibility announcements, and
        // Color.Unspecified draws the drawable in its own colors rather than tinting it.
        Icon(
            painter = painterResource(R.drawable.ic_arrow),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 20.dp)
                .size(20.dp),
            tint = Color.Unspecified
        )
    }
}
