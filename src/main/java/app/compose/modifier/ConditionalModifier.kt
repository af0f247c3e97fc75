package app.compose.modifier

import androidx.compose.ui.Modifier
import app.ui.modifier.blockInteraction

object ConditionalModifier {

    /**
     * Returns the modifier, blocking touches while condition is true.
     */
    fun applyIf(modifier: Modifier, condition: Boolean): Modifier = modifier.blockInteraction(condition)
}
