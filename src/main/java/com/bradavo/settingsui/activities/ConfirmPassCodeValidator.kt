/*
 * Passes each confirm-passcode string unchanged to the view model's onConfirmPasscodeChanged, with
 * no checking of its own.
 */
package com.bradavo.settingsui.activities

import app.settings.PasscodeViewModel

internal class ConfirmPassCodeValidator(private val viewModel: PasscodeViewModel) : Function1<String, Unit> {
  override fun invoke(passCode: String) {
    viewModel.onConfirmPasscodeChanged(passCode)
  }
}
