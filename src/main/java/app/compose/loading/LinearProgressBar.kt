package app.compose.loading

import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A running linear progress bar, drawn only while active. */
@Composable
fun LinearProgressBar(modifier: Modifier = Modifier, active: Boolean = true) {
    if (active) {
        LinearProgressIndicator(modifier = modifier)
    }
}
