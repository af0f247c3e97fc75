/*
 * Handler object whose invoke just returns Unit, giving a no-argument lambda with no effect.
 */
package com.bradavo.alvafen.activities

internal object NoOpHandler : () -> Unit { public override fun invoke() = Unit }
