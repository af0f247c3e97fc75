/*
 * Draws a clickable box with a 1 dp white rounded outline that fills all the width and height its
 * parent allows. The label is centered in white 17 sp text, and onClick runs on tap. The test tag
 * exposes the box to UI tests as testId.
 */
package ui.basic

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import theme.appFontFamily as FontFamily
import theme.orange
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.TextStyle

@Composable
fun WhiteBorderButton(
    label: String,
    color: Color = orange,
    testId: String,
    onClick: () -> Unit
) {
    // The interaction source is remembered so it survives recomposition. It goes to clickable with
    // a null indication, so taps show no ripple or highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // fillMaxHeight and fillMaxWidth make the parent's constraints decide the button's size.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .border(1.dp, Color.White, shape = RoundedCornerShape(3.dp))
            .clip(RoundedCornerShape(3.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .semantics { testTag = testId },
        contentAlignment = Alignment.Center,
    ) {
        // The 1 dp vertical padding keeps the text slightly clear of the top and bottom edges when
        // the parent gives little height.
        Text(
            text = label,
            modifier = Modifier
                .padding(vertical = 1.dp),
            style = TextStyle(
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily()
            )
        )
    }
}
