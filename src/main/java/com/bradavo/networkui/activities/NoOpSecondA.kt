/*
 * A private singleton function object whose invocation does nothing.
 */
package com.bradavo.networkui.activities

private object NoOpSecondA : () -> Unit { override fun invoke() {} }
