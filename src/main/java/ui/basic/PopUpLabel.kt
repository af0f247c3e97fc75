/*
 * Renders the label text above the dropdown selector, using the shared primary text color and app
 * font at 15 sp normal weight.
 */
package ui.basic

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily as AppFontFamily
import theme.primaryTextColor as PrimaryTextColor

@Composable
fun PopUpInputLabel(label: String) {
  Text(
    text = label,
    style = TextStyle(
      color = PrimaryTextColor,
      fontSize = 15.sp,
      fontWeight = FontWeight.Normal,
      fontFamily = AppFontFamily
    ),
    )
}
