/*
 * Passes each new string value straight through to the wrapped callback, unchanged.
 */
package settingsui.recompose

class TextChangeForwarderFour : (String) -> Unit {
	private val action: (String) -> Unit

	constructor(action: (String) -> Unit) {
		this.action = action
	}

	override operator fun invoke(newValue: String) {
		this.action(newValue)
	}
}
