/*
 * A private singleton function object whose invocation does nothing.
 */
package com.bradavo.networkui.activities

private object NoOpThirdB : () -> Unit { override fun invoke() {} }
