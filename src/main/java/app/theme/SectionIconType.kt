package app.theme

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import theme.appFontFamily

// Text style of menu items and tooltips: size, weight (1 to 1000) and family.
object SectionIconType {
    val fontSize = 14.sp
    const val fontWeight = 400
    const val weight = fontWeight
    val fontFamily: FontFamily = appFontFamily
}
