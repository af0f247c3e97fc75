package theme

import androidx.compose.ui.graphics.Color

// Colours the older screens name directly; the values come from the app palette.
val primaryTextColor = Color(0xFF131214)
val titleTextColor = Color(0xFF131214)
val TextColor = Color(0xFF53575A)
val DividerColor = Color(0xFFE6E9EB)
val ButtonTextColor = Color(0xFF1061FF)
val TopBarColor = Color(0xFFFFFFFF)
val accentColor = Color(0xFF1061FF)
val dropdownIconTint = Color(0xFF53575A)
val orange = Color(0xFFFF8A00)

object Palette {
    val secondaryText = Color(0xFF53575A)
}

object TextColors {
    val primary = Color(0xFF131214)
}
