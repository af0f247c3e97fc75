/*
 * Holds two reassignable composable wrappers, initially InputFieldLambda1 and InputFieldLambda2,
 * that each receive and place an inner text field.
 */
package onboard2

import androidx.compose.runtime.Composable

internal object DeviceInputFieldsSingletons {
    internal var `lambda1`: @Composable (innerTextField: @Composable () -> Unit) -> Unit = InputFieldLambda1
    internal var `lambda2`: @Composable (innerTextField: @Composable () -> Unit) -> Unit = InputFieldLambda2
}
