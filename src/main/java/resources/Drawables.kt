package resources

import com.jalrizo.smarthome.R

/** Drawable resource ids under the names the screens use. */
object Drawables {
    val addToTrustedListIcon = R.drawable.addToTrustedListIcon
    val defaultPriorityIcon = R.drawable.defaultPriorityIcon
    val deviceConnectedLayer1 = R.drawable.deviceConnectedLayer1
    val deviceConnectedLayer2 = R.drawable.deviceConnectedLayer2
    val deviceConnectedLayer3 = R.drawable.deviceConnectedLayer3
    val deviceConnectedLayer4 = R.drawable.deviceConnectedLayer4
    val deviceConnectedLayer5 = R.drawable.deviceConnectedLayer5
    val interferenceLayer1 = R.drawable.interferenceLayer1
    val interferenceLayer2 = R.drawable.interferenceLayer2
    val interferenceLayer3 = R.drawable.interferenceLayer3
    val interferenceLayer4 = R.drawable.interferenceLayer4
    val interferenceLayer5 = R.drawable.interferenceLayer5
    val moveCloserLayer1 = R.drawable.moveCloserLayer1
    val moveCloserLayer2 = R.drawable.moveCloserLayer2
    val moveCloserLayer3 = R.drawable.moveCloserLayer3
    val moveCloserLayer4 = R.drawable.moveCloserLayer4
    val password_hidden_icon = R.drawable.password_hidden_icon
    val password_visible_icon = R.drawable.password_visible_icon
    val restartDeviceLayer1 = R.drawable.restartDeviceLayer1
    val restartDeviceLayer2 = R.drawable.restartDeviceLayer2
    val restartSystemLayer1 = R.drawable.restartSystemLayer1
    val restartSystemLayer2 = R.drawable.restartSystemLayer2
    val restartSystemLayer3 = R.drawable.restartSystemLayer3
    val restartSystemLayer4 = R.drawable.restartSystemLayer4
    val restartSystemLayer5 = R.drawable.restartSystemLayer5
    val router_setup_default_image = R.drawable.router_setup_default_image
    val scheduledPriorityIcon = R.drawable.scheduledPriorityIcon
}
