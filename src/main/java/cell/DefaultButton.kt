package cell

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors

/**
 * A cell with a title over its description. With action BUTTON the description sits on a button
 * and a tap runs onClick; with NONE it is plain text and takes no taps.
 */
@Composable
fun DefaultButton(
    title: String,
    description: String = "",
    action: CellAction = CellAction.NONE,
    icon: CellIcon = CellIcon.NONE,
    style: CellStyle = CellStyle.DEFAULT,
    onClick: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.horizontalPadding, vertical = 8.dp)) {
        Text(text = title, style = TextStyle(color = colors.textPrimary, fontSize = AppDimens.bodyFontSize, fontFamily = AppDimens.fontFamily))
        if (description.isNotEmpty()) {
            if (action == CellAction.BUTTON) {
                OutlinedButton(onClick = onClick) {
                    Text(text = description, style = TextStyle(color = colors.textPrimary, fontSize = AppDimens.bodyFontSize, fontFamily = AppDimens.fontFamily))
                }
            } else {
                Text(text = description, style = TextStyle(color = colors.textSecondary, fontSize = AppDimens.captionFontSize, fontFamily = AppDimens.fontFamily))
            }
        }
    }
}
