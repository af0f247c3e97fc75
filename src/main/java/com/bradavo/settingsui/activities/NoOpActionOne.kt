/*
 * Stateless singleton action; calling it performs no work, returns Unit.
 */
package com.bradavo.settingsui.activities

internal object NoOpActionOne : () -> Unit {
    override fun invoke() {
    }
}
