package app.ui.modifier

import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** On a tablet tab the page keeps to a readable width; elsewhere it is left as it is. */
fun Modifier.tabAware(isForTab: Boolean): Modifier = if (isForTab) widthIn(max = 600.dp) else this
