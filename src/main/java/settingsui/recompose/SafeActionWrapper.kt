/*
 * Keeps a no-argument action and runs it whenever invoked.
 */
package settingsui.recompose

class SafeActionWrapper : () -> Unit {
	private val action: () -> Unit

	constructor(action: () -> Unit) {
		this.action = action
	}

	override operator fun invoke() {
		this.action()
	}
}
