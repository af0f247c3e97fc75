package m4

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object Colors {
    val background = R.color.background
    val navigationBar = R.color.navigationBar
    val navigationBarColor = R.color.navigationBarColor
    val navigation_bar = R.color.navigation_bar
    val network_tile_color = R.color.network_tile_color
    val popup_background = R.color.popup_background
    val sheetBackground = R.color.sheetBackground
    val statusBar = R.color.statusBar
    val statusBarColor = R.color.statusBarColor
    val status_bar = R.color.status_bar
    val white_navigation_bar = R.color.white_navigation_bar
}
