package com.bradavo.networkui.activities

// Callback that does nothing
internal object NoOpCallbackA : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * Stateless singleton, so every caller shares this one empty callback.
     */
    override fun invoke() { }
}
