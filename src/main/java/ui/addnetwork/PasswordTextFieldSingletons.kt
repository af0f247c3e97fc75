/*
 * Holds one shared composable lambda that lays out a text field's inner content in a full-width
 * Row, centred vertically.
 */
package ui.addnetwork

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Contains singleton composable lambdas for the password text field.
 */
object PasswordTextFieldSingletons {

    /**
     * Because this lambda is an object property, every caller reuses the same instance.
     */
    val innerTextFieldLambda: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            innerTextField()
        }
    }
}
