package app.compose.insets

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable

/** The insets screens keep their content clear of: the status and navigation bars. */
object InsetsDefaults {
    @Composable
    fun windowInsets(): WindowInsets = WindowInsets.systemBars
}
