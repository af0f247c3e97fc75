/*
 * A second zero-argument callback that does nothing when invoked.
 */
package com.bradavo.settingsui.activities

private object NoOpActionB : Function0<Unit> {
  override fun invoke() {}
}
