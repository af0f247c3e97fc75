/*
 * A two-string callback that accepts both arguments and does nothing.
 */
package com.bradavo.networkui.activities

private object IgnoreFirstStringPairAction : (String, String) -> Unit {
    override fun invoke(first: String, second: String) {
        // No-op intentionally.
    }
}
