package app.ui.modifier

import androidx.compose.ui.Modifier

/**
 * Blocks touches on this element and its children while condition is true, as
 * ConditionalModifier.applyIf does.
 */
fun Modifier.conditional(condition: Boolean): Modifier = blockInteraction(condition)
