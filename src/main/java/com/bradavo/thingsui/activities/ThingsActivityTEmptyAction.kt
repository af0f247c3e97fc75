/*
 * Does nothing when invoked; a no-op callback with no side effects.
 */
package com.bradavo.thingsui.activities

internal object ThingsActivityTEmptyAction : () -> Unit {
    override fun invoke() {}
}
