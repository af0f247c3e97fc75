// Stand-in for the Pendo SDK's Compose modifiers (sdk.pendo.io, not served here):
// both return the modifier unchanged, so nothing visible changes.
package sdk.pendo.io

import androidx.compose.material3.SheetState
import androidx.compose.ui.Modifier

fun Modifier.pendoTag(tag: String): Modifier = this

fun Modifier.pendoStateModifier(sheetState: SheetState): Modifier = this
