/*
 * Draws a full-width header bar at least 58dp tall, with a back arrow at the start and a text
 * label at the end. Each of the two areas runs its own caller-supplied callback, which defaults to
 * doing nothing, and exposes its own test tag for UI tests.
 */
package app.mynetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily as AppFontFamily

@Composable
fun ShareNetworkHeader(label: String, testIdBackBtn: String, testIdEditBtn: String, onBackClick: () -> Unit = {}, onEditClick: () -> Unit = {}) {
    // SpaceBetween pushes the back area and the label area to opposite edges, whatever the label's
    // length.
    Row(
        modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 58.dp).background(colorResource(R.color.header_background)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back target is at least 58dp square. Setting indication to null removes the press
        // ripple, and the remembered interaction source survives recomposition.
        Box(
            modifier = Modifier.defaultMinSize(minWidth = 58.dp, minHeight = 58.dp).background(colorResource(R.color.header_background)).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = { onBackClick() }).semantics { this.testTag = testIdBackBtn }
        ) {
            // The 17dp icon plus 16dp padding on each side takes 49dp, so it fits inside the 58dp
            // minimum width.
            Icon(painter = painterResource(id = R.drawable.ic_back), contentDescription = null, modifier = Modifier.align(Alignment.CenterStart).padding(start = 16.dp, end = 16.dp).width(17.dp).height(17.dp))
        }
        // This area has no minimum width, so its tappable width is the label plus its end padding.
        Box(
            modifier = Modifier.defaultMinSize(minHeight = 58.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = { onEditClick() }).semantics { this.testTag = testIdEditBtn },
            contentAlignment = Alignment.Center
        ) {
            // The label's 16dp end padding keeps the text off the right edge.
            Text(label, modifier = Modifier.padding(end = 16.dp), style = TextStyle(color = colorResource(R.color.header_text), fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFontFamily))
        }
    }
}
