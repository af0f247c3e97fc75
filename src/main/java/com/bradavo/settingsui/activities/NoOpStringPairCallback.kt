/*
 * Callback taking two strings that ignores both and does nothing.
 */
package com.bradavo.settingsui.activities

private object NoOpStringPairCallback : Function2<String, String, Unit> {
  override fun invoke(a: String, b: String) {}
}
