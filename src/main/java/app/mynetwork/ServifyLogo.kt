/*
 * Draws the logo image at a fixed 220 by 55 dp, whatever its container's size.
 */
package app.mynetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds

@Composable
fun ServifyLogo() {
    // A null content description leaves the logo out of what screen readers announce.
    Image(
        modifier = Modifier
            .width(220.dp)
            .height(55.dp),
        painter = painterResource(id = DrawableIds.servifyLogo),
        contentDescription = null
    )
}
