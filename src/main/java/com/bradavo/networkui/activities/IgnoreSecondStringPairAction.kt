/*
 * A two-string callback that ignores both of its arguments entirely.
 */
package com.bradavo.networkui.activities

private object IgnoreSecondStringPairAction : (String, String) -> Unit {
    override fun invoke(first: String, second: String) {
        // No-op intentionally.
    }
}
