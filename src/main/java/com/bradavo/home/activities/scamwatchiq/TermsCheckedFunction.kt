/*
 * Boolean callback that forwards each terms-accepted value to the view model's onTermsAccepted.
 */
package com.bradavo.home.activities.scamwatchiq

import app.home.SetUpAccountViewModel

class TermsCheckedFunction(
    private val receiver: SetUpAccountViewModel,
) : Function1<Boolean, Unit> {
    override fun invoke(accepted: Boolean) {
        receiver.onTermsAccepted(accepted)
    }
}
