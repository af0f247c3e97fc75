package app.ui.button

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R

/**
 * Close cross at the end of a sheet's top edge, used as the drag handle. Only the icon's box is
 * tappable, and a tap shows no ripple.
 */
@Composable
fun CloseButton(onClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().padding(end = 8.dp, top = 8.dp), contentAlignment = Alignment.CenterEnd) {
        Box(
            modifier = Modifier.size(48.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Icon(painter = painterResource(id = R.drawable.close_icon), contentDescription = "Close", modifier = Modifier.size(17.dp))
        }
    }
}
