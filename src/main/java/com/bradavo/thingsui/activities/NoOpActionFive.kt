package com.bradavo.thingsui.activities

/**
 * Stateless () -> Unit callback whose invocation has no effect.
 */
internal object NoOpActionFive : () -> Unit {

    override fun invoke() {
        // Does nothing
    }

}
