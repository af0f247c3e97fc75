/*
 * Sends onChange the opposite of the form's remember-me flag as read at invocation time.
 */
package app.splash

import app.login.SignUpFormState

private class InvertEnabledAction(
    private val onChange: (Boolean) -> Unit,
    private val state: SignUpFormState
) : () -> Unit {
    override fun invoke() {
        onChange(!state.isRememberMe)
    }
}
