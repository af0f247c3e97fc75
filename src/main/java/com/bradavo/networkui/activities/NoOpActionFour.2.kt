/*
 * Stateless singleton action whose invoke has no effect, for empty callbacks.
 */
package com.bradavo.networkui.activities

private object NoOpActionFour : () -> Unit {
    override fun invoke() {}
}
