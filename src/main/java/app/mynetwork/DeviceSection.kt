package app.mynetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model2.RouterMapDevice

/**
 * One device of the network map tree: its name (or the given title), tapping it runs onClick.
 */
@Composable
fun renderDeviceSection(
    deviceId: Long,
    device: RouterMapDevice,
    title: String,
    onClick: () -> Unit
) {
    Text(
        text = title.ifEmpty { device.name },
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp)
    )
}
