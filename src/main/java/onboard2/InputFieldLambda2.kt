package onboard2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Lays the inner text field out in a full-width row, centred vertically
internal val InputFieldLambda2: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This is the same as InputFieldLambda1, but changing one leaves the other untouched.
        innerTextField()
    }
}
