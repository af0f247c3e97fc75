/*
 * Empty action singleton: calling it returns immediately with no effect.
 */
package com.bradavo.networkui.activities

private object NoOpActionSix : () -> Unit {
    override fun invoke() {}
}
