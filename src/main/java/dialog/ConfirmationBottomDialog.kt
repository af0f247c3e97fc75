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
 * tap calls onDismiss. Both labels are drawn in the brand colour; a title and text show when
 * given.
 */
@Composable
fun ConfirmationBottomDialog(
    appColor: Color,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    title: String? = null,
    text: String? = null,
    confirm: String = stringResource(ResourceIds2.confirm_label),
    dismiss: String = stringResource(ResourceIds2.dismiss_label),
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title?.let { { Text(it) } },
        text = text?.let { { Text(it) } },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = confirm, color = appColor)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = dismiss, color = appColor)
            }
        }
    )
}
