/*
 * Wraps the activity's LoginPage composable as a composable lambda value.
 */
package com.bradavo.authui.activities

import androidx.compose.runtime.Composable

internal class LoginContentBlock(
	private val activity: NewLoginActivity
) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		activity.LoginPage()
	}
}
