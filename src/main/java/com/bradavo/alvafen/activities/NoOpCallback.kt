/*
 * Callback object that does nothing when invoked, for places that need a no-argument lambda.
 */
package com.bradavo.alvafen.activities

internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
