/*
 * Forwards each index it receives, unchanged, to the stored integer callback.
 */
package settingsui.recompose

class IndexChangeForwarder : (Int) -> Unit {
	private val action: (Int) -> Unit

	constructor(action: (Int) -> Unit) {
		this.action = action
	}

	override operator fun invoke(index: Int) {
		this.action(index)
	}
}
