/*
 * Maps the string resource ids of these screens to constants, so screens can write
 * HomeOfficeStrings.x instead of R.string.x. Each value is the generated Int resource id, not the
 * text, so it still has to be resolved, for example with stringResource or getString. The
 * constants are grouped by prefix: add, alert, header, mode, radio, status, switch and menu.
 */
package app.homeoffice

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object HomeOfficeStrings {
    const val addDevices = R.string.addDevices
    const val addMoreDevices = R.string.addMoreDevices
    const val alertAction = R.string.alertAction
    const val alertDescription = R.string.alertDescription
    const val alertTitle = R.string.alertTitle
    /**
     * The header, modeHeader and statusHeader groups each have a title and a subtitle id; only
     * header and statusHeader also have a button id.
     */
    const val headerButton = R.string.headerButton
    const val headerSubtitle = R.string.headerSubtitle
    const val headerTitle = R.string.headerTitle
    const val menuItem = R.string.menuItem
    const val modeHeaderSubtitle = R.string.modeHeaderSubtitle
    const val modeHeaderTitle = R.string.modeHeaderTitle
    const val radioOptionTitle = R.string.radioOptionTitle
    const val statusFailed = R.string.statusFailed
    const val statusHeaderButton = R.string.statusHeaderButton
    const val statusHeaderSubtitle = R.string.statusHeaderSubtitle
    const val statusHeaderTitle = R.string.statusHeaderTitle
    const val statusInProgress = R.string.statusInProgress
    const val statusSuccess = R.string.statusSuccess
    const val switchOff = R.string.switchOff
    const val switchOn = R.string.switchOn
}
