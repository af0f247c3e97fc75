package home.recompose

import androidx.compose.foundation.layout.imePadding
import androidx.compose.ui.Modifier

/**
 * While [shouldApply] holds, the sheet keeps its content above the keyboard; otherwise the
 * modifier is left as it is.
 */
fun Modifier.isKeyboardVisibleForCreateAccount(shouldApply: Boolean): Modifier =
    if (shouldApply) this.imePadding() else this
