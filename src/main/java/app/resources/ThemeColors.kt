/*
 * Aliases colour ids as const ints. Several names point at the same resources as the like-named
 * members of ColorResources, so reading either object gives the same id.
 */
package app.resources

import com.jalrizo.smarthome.R

/** Colour resource ids for the system bars, scrims and body text, under the names the screens use. */
object ThemeColors {
    const val statusBar = R.color.statusBar
    const val navigationBar = R.color.navigationBar
    const val statusBarColor = R.color.statusBarColor
    const val navigationBarColor = R.color.navigationBarColor
    const val systemBarLight = R.color.systemBarLight
    const val systemBarDark = R.color.systemBarDark
    const val primaryBarColor = R.color.primaryBarColor
    const val secondaryBarColor = R.color.secondaryBarColor
    const val lightScrim = R.color.lightScrim
    const val darkScrim = R.color.darkScrim
    const val bodyText = R.color.bodyText
    const val descriptionTextColor = R.color.descriptionTextColor
    /**
     * status_bar and navigation_bar are separate resources from statusBar and navigationBar
     * despite the similar names, and so are lightBar and darkBar from systemBarLight and
     * systemBarDark.
     */
    const val status_bar = R.color.status_bar
    const val navigation_bar = R.color.navigation_bar
    const val lightBar = R.color.lightBar
    const val darkBar = R.color.darkBar
}
