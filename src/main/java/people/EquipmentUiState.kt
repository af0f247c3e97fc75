/*
 * Draws a screen header as one column: the action row, the title, then a message that can be
 * hidden. The caller owns all state, isOpen only shows or hides the message, and both buttons just
 * forward their taps to the given callbacks.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * Page header of the time-limits screen: the left and right actions (back and save) on one row,
 * then the title, and the message below it while the header is open.
 */
@Composable
fun EquipmentUiState(
    title: String,
    message: String,
    isOpen: Boolean,
    backgroundColor: Color,
    leftButton: String,
    rightButton: String,
    onLeftActionClick: () -> Unit,
    onRightActionClick: () -> Unit
) {
    // The background is set on the whole column, so the action row, title and message share one
    // colour block.
    Column(modifier = Modifier.fillMaxWidth().background(backgroundColor)) {
        // SpaceBetween pushes the left action to the start edge and the right action to the end
        // edge, however long their labels are.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onLeftActionClick) { Text(text = leftButton, fontFamily = appFontFamily) }
            TextButton(onClick = onRightActionClick) { Text(text = rightButton, fontFamily = appFontFamily) }
        }
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp),
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = appFontFamily
        )
        // When isOpen is false the message is not composed at all, so the header shrinks to the
        // action row and the title.
        if (isOpen) {
            // Only this text adds space under the header, so a closed header ends right at the
            // title.
            Text(
                text = message,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 8.dp),
                fontSize = 15.sp,
                fontFamily = appFontFamily
            )
        }
    }
}
