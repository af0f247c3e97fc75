/*
 * Renders a full-width button with a transparent background, a thin outline, a delete icon and
 * then a label, and calls onClickDelete when tapped. The outline and the icon tint read the same
 * color resource. The test tag lets UI tests find the button by deleteIconTestId.
 */
package ui.basic

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import theme.appFontFamily as FontFamily
import androidx.compose.ui.Alignment
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
fun DeleteButton(
    label: String,
    deleteIconTestId: String,
    onClickDelete: () -> Unit
) {
    // Only the container color is overridden, so the border shows through. Content and disabled
    // colors keep the Material 3 defaults.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = Color.Transparent
    )
    // The border uses the same 3 dp rounded shape as the shape parameter, so the outline follows
    // the button's corners. defaultMinSize sets a 42 dp floor but still lets taller content grow
    // the button.
    Button(
        onClick = onClickDelete,
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 42.dp)
            .border(BorderStroke(1.dp, colorResource(ColorIds.deleteButtonBorder)), RoundedCornerShape(3.dp))
            .semantics { testTag = deleteIconTestId },
        shape = RoundedCornerShape(3.dp),
        colors = buttonColors
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so accessibility services announce only the label, not
            // the icon.
            Icon(
                modifier = Modifier
                    .width(22.dp)
                    .height(22.dp),
                painter = painterResource(id = DrawableIds.deleteIcon),
                contentDescription = null,
                tint = colorResource(ColorIds.deleteButtonBorder)
            )
            // The 10 dp start padding is the only gap between icon and label, because the row's
            // spacing is zero.
            Text(
                text = label,
                modifier = Modifier
                    .padding(start = 10.dp),
                color = colorResource(ColorIds.deleteButtonText),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily()
            )
        }
    }
}
