/*
 * Each call launches a coroutine in the held scope that creates a SheetExpandCoroutine with the
 * activity and touch ID state, then runs it.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SignUpLaunchAction(
    private val scope: CoroutineScope,
    private val activity: SignUpActivity,
    private val state: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        this.scope.launch {
            SheetExpandCoroutine(this@SignUpLaunchAction.activity, touchIdState = this@SignUpLaunchAction.state).run()
        }
    }
}
