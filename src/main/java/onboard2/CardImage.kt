/*
 * Draws a drawable resource over the whole area of the given modifier, scaled with
 * ContentScale.Fit so the entire image stays visible at its own aspect ratio.
 */
package onboard2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

@Composable
fun cardImage(modifier: Modifier, imageRes: Int) {
    Image(
        painter = painterResource(id = imageRes), 
        contentDescription = "Sample Image",
        modifier = modifier.fillMaxSize(),
        contentScale = ContentScale.Fit
    )
}
