/*
 * Two-string callback that discards its arguments and does nothing.
 */
package com.bradavo.authui.activities

object NoOpStringPairListener : (String, String) -> Unit {
    override fun invoke(first: String, second: String) = Unit
}
