package dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The Wi-Fi card of the classic dashboard: its title, the network name, and an action that opens it. */
@Composable
fun WifiCardView(
    title: String,
    ssid: String,
    label: String,
    subtitle: String,
    action: String,
    onClick: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth().clickable { onClick() }) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title)
            Text("$label $ssid")
            Text(subtitle)
            Text(action)
        }
    }
}
