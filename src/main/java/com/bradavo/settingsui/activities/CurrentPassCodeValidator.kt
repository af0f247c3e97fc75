/*
 * Passes each current-passcode string unchanged to the view model's onCurrentPasscodeChanged, with
 * no checking of its own.
 */
package com.bradavo.settingsui.activities

import app.settings.PasscodeViewModel

internal class CurrentPassCodeValidator(private val viewModel: PasscodeViewModel) : Function1<String, Unit> {
  override fun invoke(passCode: String) {
    viewModel.onCurrentPasscodeChanged(passCode)
  }
}
