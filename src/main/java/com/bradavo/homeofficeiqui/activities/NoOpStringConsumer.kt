package com.bradavo.homeofficeiqui.activities

/**
 * A single shared callback that accepts a string and does nothing with it.
 */
internal object NoOpStringConsumer : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
