package ui.basic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment

/**
 * The lambda lives in an object, so every use shares one instance that does not capture caller
 * state.
 */
internal object ComposableSingletons {
    // Decoration box content of the passcode/password input field: the inner text field in a full-width row.
    val passcodeFieldLambda: @Composable (innerTextField: @Composable () -> Unit) -> Unit = {
            innerTextField ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decoration boxes must invoke innerTextField exactly once; otherwise the editable
            // text is not shown.
            innerTextField.invoke()
        }
    }
}
