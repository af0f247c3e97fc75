package com.bradavo.authui.activities

import i0.p0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each invocation starts a new coroutine in scope; the call returns without waiting for it.
 */
internal class SignUpLaunchAction(
    private val scope: CoroutineScope,
    private val activity: SignUpActivity,
    private val state: p0_2,
) : Function0<Unit> {
    override fun invoke() {
        this.scope.launch {
            SheetExpandCoroutine(this@SignUpLaunchAction.activity, state = this@SignUpLaunchAction.state)
        }
    }
}
