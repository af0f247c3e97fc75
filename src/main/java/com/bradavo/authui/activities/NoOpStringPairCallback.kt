/*
 * Accepts two strings and ignores both, returning Unit without side effects.
 */
package com.bradavo.authui.activities

object NoOpStringPairCallback : (String, String) -> Unit {
    override fun invoke(first: String, second: String) = Unit
}
