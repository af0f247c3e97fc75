/*
 * A private singleton function object whose invocation does nothing.
 */
package com.bradavo.networkui.activities

private object RNoOpFirst : () -> Unit { override fun invoke() {} }
