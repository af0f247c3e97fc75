package theme

import androidx.compose.ui.text.font.FontFamily

/**
 * The app's text font. Screens read it both as a value and as a call, so both forms stand here
 * and give the same family.
 */
val appFontFamily: FontFamily = FontFamily.Default

fun appFontFamily(): FontFamily = appFontFamily
