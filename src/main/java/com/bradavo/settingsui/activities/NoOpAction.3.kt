/*
 * Stateless singleton callback. Invoking it has no effect and returns Unit.
 */
package com.bradavo.settingsui.activities

internal object NoOpAction : () -> Unit {

    override fun invoke() = Unit
}
