/*
 * Shows the router's details in an alert dialog, one line per value, each line starting with its
 * localized label and a colon. Tapping outside the dialog and tapping its only button both call
 * onDismiss.
 */
package about

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalrizo.smarthome.R

/** The router's model, serial number, firmware and MAC address; the button shows the app name. */
@Composable
fun RouterInfoDialog(
    title: String,
    modelName: String,
    serialNumber: String,
    firmwareVersion: String,
    macAddress: String,
    appName: String,
    themeMode: Int,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                // Each line is label, then ": ", then the value, so an empty value still prints
                // its line, ending in the colon and space.
                Text(stringResource(R.string.router_info_model) + ": " + modelName)
                Text(stringResource(R.string.router_info_serial) + ": " + serialNumber)
                Text(stringResource(R.string.router_info_firmware) + ": " + firmwareVersion)
                Text(stringResource(R.string.router_info_mac) + ": " + macAddress)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(appName) } }
    )
}
