package theme

import androidx.compose.ui.graphics.Color

// Tint of the small grey icons beside text (dropdown arrows, header icons); same grey as TextColor.
val IconTint = Color(0xFF53575A)
