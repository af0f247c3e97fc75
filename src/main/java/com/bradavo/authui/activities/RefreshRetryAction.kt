/*
 * Retry callback that asks the experience view model to retry.
 */
package com.bradavo.authui.activities

internal class RefreshRetryAction(
	private val activity: NewLoginActivity
) : () -> Unit {
	override fun invoke() {
		experienceViewModelOf(activity).retry()
	}
}
