/*
 * One shared do-nothing () -> Unit object for places that require a callback.
 */
package com.bradavo.home.activities

internal val placeholderAction : () -> Unit = object : () -> Unit {
    override operator fun invoke() = Unit
}
