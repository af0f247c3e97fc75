/*
 * Stores one no-argument action and calls it whenever this object is invoked.
 */
package settingsui.recompose

class ActionWrapperThree : () -> Unit {
	private val action: () -> Unit

	constructor(action: () -> Unit) {
		this.action = action
	}

	override operator fun invoke() {
		this.action()
	}
}
