/*
 * Draws a full-width confirmation button, at least 50dp tall, filled and outlined in the caller's
 * color with 3dp rounded corners, that calls onClick when tapped. When showProgress is true, a
 * RebootProgress indicator is placed before the label, and the whole button carries testId as its
 * test tag.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import ui.R
import app.ui.reboot.RebootProgress
import theme.appFontFamily

@Composable
fun alertConfirmButton(
    testId: String,
    label: String,
    color: Color,
    onClick: () -> Unit,
    showProgress: Boolean = false
) {
    // Remembered so the same source survives recomposition; with indication = null, taps draw no
    // ripple or pressed highlight.
    val interactionSource = remember { MutableInteractionSource() }
    
    // Order matters: the border is drawn before clip, and the background is drawn after it, so the
    // fill stays inside the same rounded shape as the border.
    val modifier = Modifier
        .heightIn(min = 50.dp)
        .fillMaxWidth()
        .border(1.dp, color, RoundedCornerShape(3.dp))
        .clip(RoundedCornerShape(3.dp))
        .clickable(indication = null, interactionSource = interactionSource, onClick = onClick)
        .background(color)
        .semantics { testTag = testId }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The indicator is composed only while showProgress is true, and it widens the
            // centered row when shown.
            if (showProgress) {
                RebootProgress()
            }

            // The spacer is always present, so without progress the label sits 10dp right of the
            // button's center.
            Spacer(Modifier.width(10.dp)) 

            // The label color comes from a resource, not from the color parameter, so it stays the
            // same whatever fill the caller passes.
            Text(
                text = label,
                modifier = Modifier
                    .padding(vertical = 1.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.alert_confirm_text),
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily(),
                    fontSize = 17.sp
                )
            )
        }
    }
}
