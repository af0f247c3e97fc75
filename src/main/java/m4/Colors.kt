/*
 * Re-exports R.color ids under the names screens use, giving one place to look them up.
 */
package m4

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object Colors {
    /**
     * Near-duplicate names such as statusBar, statusBarColor and status_bar are distinct colour
     * resources, not aliases of one id.
     */
    const val background = R.color.background
    const val navigationBar = R.color.navigationBar
    const val navigationBarColor = R.color.navigationBarColor
    const val navigation_bar = R.color.navigation_bar
    const val network_tile_color = R.color.network_tile_color
    const val popup_background = R.color.popup_background
    const val sheetBackground = R.color.sheetBackground
    const val statusBar = R.color.statusBar
    const val statusBarColor = R.color.statusBarColor
    const val status_bar = R.color.status_bar
    const val white_navigation_bar = R.color.white_navigation_bar
}
