/*
 * A zero-argument callback that does nothing, used where a parameter requires an action.
 */
package com.bradavo.home.activities.scamwatchiq

object NoOpSecondAction : () -> Unit {
    override fun invoke() {
        // intentionally no-op
    }
}
