/*
 * Stateless no-argument callback whose invoke has an empty body.
 */
package com.bradavo.settingsui.activities

internal object NoOpActionB : () -> Unit {
  override fun invoke() {}
}
