/*
 * Adapts a no-argument action into a popup menu item callback.
 */
package settingsui.recompose

import app.menu.PopupMenuItem

class EventForwarder : (PopupMenuItem) -> Unit {
	private val action: () -> Unit

	constructor(action: () -> Unit) {
		this.action = action
	}

	override operator fun invoke(item: PopupMenuItem) {
		handleEvent(item)
	}

	/**
	 * The item never reaches the action; it only triggers it.
	 */
	fun handleEvent(item: PopupMenuItem) {
		this.action()
	}
}
