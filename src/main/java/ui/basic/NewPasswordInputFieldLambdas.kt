/*
 * Holds a text-field decoration lambda that puts the inner text field in a full-width row, aligned
 * to the start horizontally and centered vertically.
 */
package ui.basic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object NewPasswordInputFieldLambdas {
    val decorator: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This call is the row's only child, so without it the row stays empty.
            innerTextField()
        }
    }
}
