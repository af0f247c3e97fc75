package modifiers

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.Modifier

/** Pads for the status bar only where [apply] is set. */
fun Modifier.statusBarsPaddingIf(apply: Boolean): Modifier = if (apply) statusBarsPadding() else this

/** Fills the whole screen where [isFullScreen] is set. */
fun Modifier.fullScreen(isFullScreen: Boolean): Modifier = if (isFullScreen) fillMaxSize() else this
