package app.homeoffice

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object HomeOfficeStrings {
    val addDevices = R.string.addDevices
    val addMoreDevices = R.string.addMoreDevices
    val alertAction = R.string.alertAction
    val alertDescription = R.string.alertDescription
    val alertTitle = R.string.alertTitle
    val headerButton = R.string.headerButton
    val headerSubtitle = R.string.headerSubtitle
    val headerTitle = R.string.headerTitle
    val menuItem = R.string.menuItem
    val modeHeaderSubtitle = R.string.modeHeaderSubtitle
    val modeHeaderTitle = R.string.modeHeaderTitle
    val radioOptionTitle = R.string.radioOptionTitle
    val statusFailed = R.string.statusFailed
    val statusHeaderButton = R.string.statusHeaderButton
    val statusHeaderSubtitle = R.string.statusHeaderSubtitle
    val statusHeaderTitle = R.string.statusHeaderTitle
    val statusInProgress = R.string.statusInProgress
    val statusSuccess = R.string.statusSuccess
    val switchOff = R.string.switchOff
    val switchOn = R.string.switchOn
}
