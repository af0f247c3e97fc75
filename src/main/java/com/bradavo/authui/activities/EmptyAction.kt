/*
 * Singleton () -> Unit callback that does nothing when invoked.
 */
package com.bradavo.authui.activities

object EmptyAction : () -> Unit {
    override fun invoke() {
        /* no-op */
    }
}
