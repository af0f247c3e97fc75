/*
 * Binds a response to a string callback, so a no-argument invoke passes that response's email.
 */
package settingsui.recompose

import settings.model.AdminAddResponse

class LoadedValueForwarder : () -> Unit {
	private val action: (String) -> Unit
	private val response: AdminAddResponse

	constructor(action: (String) -> Unit, response: AdminAddResponse) {
		this.action = action
		this.response = response
	}

	override operator fun invoke() {
		// The email is read when invoked, not when constructed.
		this.action(this.response.email)
	}
}
