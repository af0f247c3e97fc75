/*
 * A private singleton function object whose invocation does nothing.
 */
package com.bradavo.networkui.activities

private object SNoOpFirst : () -> Unit { override fun invoke() {} }
