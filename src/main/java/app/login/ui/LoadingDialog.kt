package app.login.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import app.theme.LocalAppColors

/**
 * A spinner over the screen while isLoading is true. A back press or outside tap calls onDismiss.
 */
@Composable
fun LoadingDialog(isLoading: Boolean, onDismiss: () -> Unit) {
    if (isLoading) {
        Dialog(onDismissRequest = onDismiss) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = LocalAppColors.current.accent)
            }
        }
    }
}
