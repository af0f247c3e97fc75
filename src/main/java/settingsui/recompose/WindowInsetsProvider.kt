/*
 * Gives composable code the default window insets from InsetsDefaults.
 */
package settingsui.recompose

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import app.compose.insets.InsetsDefaults

object WindowInsetsProvider {
	/**
	 * Callable only from inside a composition.
	 */
	@Composable
	fun windowInsets(): WindowInsets {
		return InsetsDefaults.windowInsets()
	}
}
