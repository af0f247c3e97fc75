package settingsui.recompose

import settings.model.AdminGetResponse

class EmptyListActionRunner : () -> Unit {
	private val response: AdminGetResponse
	private val action: () -> Unit

	constructor(response: AdminGetResponse, action: () -> Unit) {
		this.response = response
		this.action = action
	}

	// Runs the action only when the user list is present and empty.
	override operator fun invoke() {
		// Users are read at each call, so the check reflects the current response.
		val list = this.response.users
		if (list != null && list.isEmpty() == true) {
			this.action()
		}
	}
}
