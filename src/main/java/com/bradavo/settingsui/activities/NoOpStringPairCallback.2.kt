/*
 * Two-string callback that ignores both arguments and does nothing.
 */
package com.bradavo.settingsui.activities

internal object NoOpStringPairCallback : (String, String) -> Unit {
  override fun invoke(str: String, str2: String) {}
}
