package com.bradavo.networkui.activities

/**
 * Accepts a string pair and discards both values, for callers needing a callback.
 */
private object IgnoreFirstStringPairAction : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        // No-op intentionally.
    }
}
