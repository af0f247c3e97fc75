/*
 * Singleton callback that does nothing when invoked, usable as an empty action.
 */
package com.bradavo.networkui.activities

private object NoOpActionFive : () -> Unit {
    override fun invoke() {}
}
