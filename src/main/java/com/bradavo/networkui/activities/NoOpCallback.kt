package com.bradavo.networkui.activities

// Callback that does nothing
internal object NoOpCallback : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * Stateless singleton; invoking it has no effect and keeps no state.
     */
    override fun invoke() { }
}
