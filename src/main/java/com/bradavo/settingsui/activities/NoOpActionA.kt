/*
 * Zero-argument callback that does nothing when invoked.
 */
package com.bradavo.settingsui.activities

private object NoOpActionA : Function0<Unit> {
  override fun invoke() {}
}
