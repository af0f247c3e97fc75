/*
 * The three navigation-bar names and the three status-bar names each point at a separate colour
 * resource, so changing one leaves the others as they were.
 */
package app.resources

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object ColorResources {
    const val navigationBar = R.color.navigationBar
    const val navigationBarColor = R.color.navigationBarColor
    const val navigation_bar_color = R.color.navigation_bar_color
    const val popupBackground = R.color.popupBackground
    const val statusBar = R.color.statusBar
    const val statusBarColor = R.color.statusBarColor
    const val status_bar_color = R.color.status_bar_color
}
