/*
 * Shows a modal dialog holding only a centered circular progress indicator in the given color.
 * Back press and outside taps do not dismiss it, so the caller controls when it goes away by
 * removing it from composition.
 */
package dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun ProgressDialog(
    color: Color,
    onDismissRequest: () -> Unit = {},
) {
    // onDismissRequest defaults to a no-op, and both dismiss paths are switched off in the
    // properties below.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            dismissOnBackPress = false
        ),
    ) {
        // Fills the space the dialog window allows and centers the spinner along both axes.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = color)
        }
    }
}
