/*
 * Re-exports R.drawable ids under their resource names: priority, trusted-list and password icons,
 * a router set-up image and five numbered layer series. Each entry is a single Int; nothing here
 * loads an image.
 */
package resources

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object Drawables {
    const val addToTrustedListIcon = R.drawable.addToTrustedListIcon
    const val defaultPriorityIcon = R.drawable.defaultPriorityIcon
    /**
     * Layer series run 1 to 5 for deviceConnected, interference and restartSystem, 1 to 4 for
     * moveCloser and 1 to 2 for restartDevice; a caller stacking them must name each layer, as
     * there is no list or lookup by number.
     */
    const val deviceConnectedLayer1 = R.drawable.deviceConnectedLayer1
    const val deviceConnectedLayer2 = R.drawable.deviceConnectedLayer2
    const val deviceConnectedLayer3 = R.drawable.deviceConnectedLayer3
    const val deviceConnectedLayer4 = R.drawable.deviceConnectedLayer4
    const val deviceConnectedLayer5 = R.drawable.deviceConnectedLayer5
    const val interferenceLayer1 = R.drawable.interferenceLayer1
    const val interferenceLayer2 = R.drawable.interferenceLayer2
    const val interferenceLayer3 = R.drawable.interferenceLayer3
    const val interferenceLayer4 = R.drawable.interferenceLayer4
    const val interferenceLayer5 = R.drawable.interferenceLayer5
    const val moveCloserLayer1 = R.drawable.moveCloserLayer1
    const val moveCloserLayer2 = R.drawable.moveCloserLayer2
    const val moveCloserLayer3 = R.drawable.moveCloserLayer3
    const val moveCloserLayer4 = R.drawable.moveCloserLayer4
    /**
     * The hidden and visible password icons are two separate ids; choosing between them is left to
     * the caller.
     */
    const val password_hidden_icon = R.drawable.password_hidden_icon
    const val password_visible_icon = R.drawable.password_visible_icon
    const val restartDeviceLayer1 = R.drawable.restartDeviceLayer1
    const val restartDeviceLayer2 = R.drawable.restartDeviceLayer2
    const val restartSystemLayer1 = R.drawable.restartSystemLayer1
    const val restartSystemLayer2 = R.drawable.restartSystemLayer2
    const val restartSystemLayer3 = R.drawable.restartSystemLayer3
    const val restartSystemLayer4 = R.drawable.restartSystemLayer4
    const val restartSystemLayer5 = R.drawable.restartSystemLayer5
    const val router_setup_default_image = R.drawable.router_setup_default_image
    const val scheduledPriorityIcon = R.drawable.scheduledPriorityIcon
}
