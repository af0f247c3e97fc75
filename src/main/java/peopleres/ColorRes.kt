/*
 * Gives colour resource ids the names the screens use; each constant holds the same int as its
 * R.color entry.
 */
package peopleres

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object ColorRes {
    const val CardBackground = R.color.CardBackground
    /**
     * navigationBar and navigation_bar_color are separate resources, as are statusBar and
     * status_bar_color.
     */
    const val navigationBar = R.color.navigationBar
    const val navigation_bar_color = R.color.navigation_bar_color
    const val scrimDark = R.color.scrimDark
    const val scrimLight = R.color.scrimLight
    const val statusBar = R.color.statusBar
    const val status_bar_color = R.color.status_bar_color
    const val systemBar = R.color.systemBar
}
