package peopleres

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object ColorRes {
    val CardBackground = R.color.CardBackground
    val navigationBar = R.color.navigationBar
    val navigation_bar_color = R.color.navigation_bar_color
    val scrimDark = R.color.scrimDark
    val scrimLight = R.color.scrimLight
    val statusBar = R.color.statusBar
    val status_bar_color = R.color.status_bar_color
    val systemBar = R.color.systemBar
}
