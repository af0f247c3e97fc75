package app.resources

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object ColorResources {
    val navigationBar = R.color.navigationBar
    val navigationBarColor = R.color.navigationBarColor
    val navigation_bar_color = R.color.navigation_bar_color
    val popupBackground = R.color.popupBackground
    val statusBar = R.color.statusBar
    val statusBarColor = R.color.statusBarColor
    val status_bar_color = R.color.status_bar_color
}
