package com.bradavo.thingsui.activities

/**
 * Empty () -> Unit singleton with no behaviour.
 */
internal object NoOpActionTwo : () -> Unit {

    override fun invoke() {
        // Does nothing
    }

}
