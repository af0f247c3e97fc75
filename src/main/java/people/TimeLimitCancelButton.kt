/*
 * Draws a full-width button at least 50 dp tall over a fixed background color from the color
 * resources. Its 1 dp rounded border and bold label both use the caller's color. Taps call onClick
 * directly, with no enabled check and no press effect, and testButtonId tags the box for UI tests.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

@Composable
fun TimeLimitCancelButton(
    color: Color,
    label: String,
    testButtonId: String,
    onClick: () -> Unit
) {
    // Remembered so the clickable keeps one interaction source across recompositions; with
    // indication = null, no ripple is shown on press.
    val interactionSource = remember { MutableInteractionSource() }

    // clip uses the same 3 dp corner shape as the border, so the background is cut to the rounded
    // outline. heightIn sets only a minimum, so a label that wraps can make the button taller than
    // 50 dp.
    Box(
        modifier = Modifier
            .heightIn(min = 50.dp)
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = color,
                shape = RoundedCornerShape(3.dp)
            )
            .clip(RoundedCornerShape(3.dp))
            .background(color = colorResource(id = ColorIds.cancelButtonBackground))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .semantics {
                testTag = testButtonId
            },
        contentAlignment = Alignment.Center
    ) {
        // spacedBy(0.dp) adds no gap; the only spacing is the label's 10 dp start padding, which
        // shifts the centered text slightly to the right.
        Row(
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                modifier = Modifier.padding(start = 10.dp),
                color = color,
                fontSize = 17.sp,
                fontFamily = appFontFamily(),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
