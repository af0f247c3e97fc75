/*
 * Exposes the app's default window insets through a single composable call to
 * InsetsDefaults.windowInsets.
 */
package networkui.recompose

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import app.compose.insets.InsetsDefaults

internal object WindowInsetsProvider {

    @Composable
    fun insets(): WindowInsets {

        return InsetsDefaults.windowInsets()
    }
}
