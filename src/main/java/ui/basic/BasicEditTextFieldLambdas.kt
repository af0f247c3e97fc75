/*
 * Holds a text-field decoration lambda that draws a fixed 5 dp spacer and then the inner text
 * field below it.
 */
package ui.basic

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object BasicEditTextFieldLambdas {
    val decorator: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
        Spacer(modifier = Modifier.height(5.dp))
        innerTextField()
    }
}
