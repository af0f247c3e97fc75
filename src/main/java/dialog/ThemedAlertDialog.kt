package dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A title, a message and one button drawn in the brand colour. Dismissing the dialog calls
 * onDismiss; the button calls onConfirm.
 */
@Composable
fun ThemedAlertDialog(
    title: String,
    message: String,
    buttonText: String,
    color: Color,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = buttonText, color = color)
            }
        }
    )
}
