/*
 * Shows a painter across the full width, with description as its accessibility text.
 */
package images

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

/** The full-width picture of a setup step. */
@Composable
fun TakePictureAsset(description: String, painter: Painter) {
    // Only the width is fixed here; the height is left to the painter and the default scaling.
    Image(painter = painter, contentDescription = description, modifier = Modifier.fillMaxWidth())
}
