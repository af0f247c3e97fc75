/*
 * Draws a full-width row whose background marks a lost connection, with its colours taken from the
 * app's colour scheme. isAlternate switches that background from the error colour to the warning
 * colour.
 */
package banner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import com.jalrizo.smarthome.R

/**
 * A strip over a page telling that the connection is lost; each part (icon, title, retry label) is
 * shown only when asked, so with none it is a coloured strip alone.
 */
@Composable
fun ConnectionBanner(showTitle: Boolean, showIcon: Boolean, showAction: Boolean, isAlternate: Boolean) {
    val colors = LocalAppColors.current
    // Background comes before padding in the modifier chain, so the colour also fills the padded
    // area; children sit 8dp apart, centred vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isAlternate) colors.warningBackground else colors.errorBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showIcon) {
            // The icon has a null description, so screen readers announce only the title.
            Icon(painterResource(R.drawable.alert_icon), contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.warningIcon)
        }
        if (showTitle) {
            // weight(1f) gives the title all leftover width, which pushes the retry label to the
            // row's end.
            Text(stringResource(R.string.no_internet_connection), color = colors.textPrimary, modifier = Modifier.weight(1f))
        }
        if (showAction) {
            // The retry label is text in the link colour; this composable attaches no click
            // handler to it.
            Text(stringResource(R.string.retry), color = colors.link)
        }
    }
}
