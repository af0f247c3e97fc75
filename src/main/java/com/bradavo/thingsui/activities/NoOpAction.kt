package com.bradavo.thingsui.activities

/**
 * A single shared callback that does nothing when invoked.
 */
internal object NoOpAction : () -> Unit { override fun invoke() {} }
