package com.bradavo.authui.activities

/**
 * Ignores both strings; stands in for an unused two-string listener.
 */
object NoOpStringPairListener : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) = Unit
}
