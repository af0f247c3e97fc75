/*
 * A no-op callback: invoking it does nothing and returns Unit.
 */
package com.bradavo.home.activities

internal object EmptyLeadAction : () -> Unit {
  override fun invoke() = Unit
}
