/*
 * Shows a label in the link color at 15 sp inside a full-width box; unlike PopUpTextEditSubText,
 * it has no click handler or test tag, so it only displays text.
 */
package app.ui.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily

@Composable
fun PopUpTextEdit(label: String) {
    Box(
        Modifier.fillMaxWidth()
    ) {
        Text(
            text = label,
            style = TextStyle(
                colorResource(app.R.color.link),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily()
            )
        )
    }
}
