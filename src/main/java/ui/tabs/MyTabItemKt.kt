/*
 * Draws one clickable tab label and passes taps straight to onClick. When selected, the box is
 * tinted with the given color at 10% alpha and the text uses that color in bold. Otherwise the box
 * is transparent and the text uses the unselected color resource at normal weight.
 */
package ui.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import resources.ColorIds

@Composable
fun MyTabItem(modifier: Modifier = Modifier, color:Color, selected:Boolean, onClick:()->Unit, horizontalPadding: Dp, text: String,testTabId: String) {
    // The caller's modifier comes first, so a Row weight from CustomTab sizes this box before the
    // background, click handling and test tag are added.
    Box(modifier.background(
            color = if (selected) color.copy(0.1f) else Color.Transparent,
        shape = RoundedCornerShape(2.dp)
        ).clickable(
            onClick = onClick
        ).semantics { testTag = testTabId },
        contentAlignment = Alignment.Center
    ) {
        // Long labels are cut to one line ending in an ellipsis, which matters when a weighted
        // slot is narrower than its text.
        Text(text=text, modifier = Modifier
            .padding(horizontal = horizontalPadding, vertical = 6.dp).semantics { testTag = testTabId },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style =
                TextStyle(
                color = if (selected) color else colorResource(ColorIds.unselectedTabText),
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                fontFamily = appFontFamily(),
                textAlign = TextAlign.Center
            ))
    }
}
