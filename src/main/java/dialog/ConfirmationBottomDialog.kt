package dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds2

/**
 * Asks the user to confirm the pending step. Confirm calls onConfirm; Dismiss, back or an outside
 * tap calls onDismiss. Both labels are drawn in the brand colour.
 */
@Composable
fun ConfirmationBottomDialog(
    appColor: Color,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = stringResource(ResourceIds2.confirm_label), color = appColor)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(ResourceIds2.dismiss_label), color = appColor)
            }
        }
    )
}
