/*
 * Renders a field caption as a single Text in the text_label resource colour, at 15sp normal
 * weight in the app font, matching the caption style that SharedNetworkPwdLayout draws above its
 * password row.
 */
package app.mynetwork

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily

@Composable
fun sharedNetworkInputLabel(label: String) {

    Text(
        text = label,
        style = TextStyle(
            color = colorResource(id = R.color.text_label),
            fontSize = 15.sp, // 字體大小
            fontWeight = FontWeight.Normal, // 字體粗細
            fontFamily = appFontFamily
        )
    )
}
