/*
 * Empty no-argument callback; invoking it does nothing.
 */
package com.bradavo.settingsui.activities

internal object NoOpActionA : () -> Unit {
  override fun invoke() {}
}
