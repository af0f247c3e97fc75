/*
 * Passes each new-passcode string unchanged to the view model's onNewPasscodeChanged, with no
 * checking of its own.
 */
package com.bradavo.settingsui.activities

import app.settings.PasscodeViewModel

internal class NewPassCodeValidator(private val viewModel: PasscodeViewModel) : Function1<String, Unit> {
  override fun invoke(passCode: String) {
    viewModel.onNewPasscodeChanged(passCode)
  }
}
