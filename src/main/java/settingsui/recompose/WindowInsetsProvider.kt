package settingsui.recompose

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import e0.d_2

object WindowInsetsProvider {
	@Composable
	fun windowInsets(): WindowInsets {
		return d_2.g()
	}
}
