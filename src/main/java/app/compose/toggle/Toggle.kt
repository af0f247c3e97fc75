package app.compose.toggle

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import app.services.state.ServiceState

/**
 * A switch. It can be flipped only while its service state is ENABLE.
 */
@Composable
fun Toggle(checked: Boolean, state: ServiceState, onCheckedChange: (Boolean) -> Unit) {
    Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = state == ServiceState.ENABLE)
}
