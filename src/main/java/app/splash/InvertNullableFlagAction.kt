/*
 * Sends onChange the inverse of isTermsAccepted, treating null as false, so null yields true.
 */
package app.splash

import app.login.SignUpFormState

private class InvertNullableFlagAction(
    private val onChange: (Boolean) -> Unit,
    private val state: SignUpFormState
) : () -> Unit {
    override fun invoke() {
        onChange(!(state.isTermsAccepted ?: false))
    }
}
