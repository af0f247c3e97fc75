/*
 * Draws a full-width value row: a title over a subtitle at the start and, only for
 * ButtonStyle.BUTTON, a text button at the end that calls onClick while enabled is true. The row's
 * background colour and vertical padding come from the caller's backgroundColor and size.
 */
package app.button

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
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

/**
 * A value row with a title, a subtitle and, for ButtonStyle.BUTTON, a button that calls onClick
 * while enabled. THIN uses less vertical padding than the other sizes.
 */
@Composable
fun ActionButton(
    style: ButtonStyle,
    enabled: Boolean,
    title: String,
    subTitle: String,
    buttonTitle: String,
    onClick: () -> Unit,
    size: ButtonSize = ButtonSize.DEFAULT,
    backgroundColor: Color = Color.Unspecified,
    showIcon: Boolean = true
) {
    // THIN rows get 4 dp of padding above and below, and every other size gets 12 dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = 16.dp, vertical = if (size == ButtonSize.THIN) 4.dp else 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(title, color = LocalAppColors.current.primaryText)
            Text(subTitle, color = LocalAppColors.current.subtitleText)
        }
        // Any other style shows no button, so onClick, enabled and buttonTitle then have no
        // effect.
        if (style == ButtonStyle.BUTTON) {
            TextButton(onClick = onClick, enabled = enabled) { Text(buttonTitle) }
        }
    }
}
