package modifier

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.ui.Modifier

/** Pads for the navigation bar only where [apply] is set. */
fun Modifier.navigationBarsPadding(apply: Boolean): Modifier = if (apply) navigationBarsPadding() else this
