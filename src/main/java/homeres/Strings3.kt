/*
 * Each entry is a const val copy of an R.string id. Screens use the left-hand name, so pointing a
 * name at another resource only changes its right-hand side here. All the ids are compile-time
 * constants, which keeps them usable in annotations and when branches.
 */
package homeres

import com.jalrizo.smarthome.R

/** String resource ids of the home screen under the names it uses. */
object Strings3 {
    /**
     * The entries are kept in alphabetical order: the event names first, then the password, share
     * and wifi ids. A new id belongs at its place in that order.
     */
    const val eventArloList = R.string.eventArloList
    const val eventBandwidthTest = R.string.eventBandwidthTest
    const val eventChatBot = R.string.eventChatBot
    const val eventContactSupport = R.string.eventContactSupport
    const val eventDetailParam = R.string.eventDetailParam
    const val eventExperienceIq = R.string.eventExperienceIq
    const val eventHomeOfficeIq = R.string.eventHomeOfficeIq
    const val eventHomeReboot = R.string.eventHomeReboot
    const val eventMyPriorities = R.string.eventMyPriorities
    const val eventNetworkMap = R.string.eventNetworkMap
    const val eventNetworkSecurity = R.string.eventNetworkSecurity
    const val eventPayMyBill = R.string.eventPayMyBill
    const val eventScamWatch = R.string.eventScamWatch
    const val eventShareWifi = R.string.eventShareWifi
    const val eventWifiRoaming = R.string.eventWifiRoaming
    const val passwordLabel = R.string.passwordLabel
    const val shareChooserTitle = R.string.shareChooserTitle
    const val shareNetworkEndLabel = R.string.shareNetworkEndLabel
    const val shareNetworkInstructions = R.string.shareNetworkInstructions
    const val shareNetworkStartLabel = R.string.shareNetworkStartLabel
    const val shareNetworkSubject = R.string.shareNetworkSubject
    const val shareScheduledNetworkSubject = R.string.shareScheduledNetworkSubject
    const val shareSecondaryNetworkSubject = R.string.shareSecondaryNetworkSubject
    const val shareWifiBody = R.string.shareWifiBody
    const val shareWifiHeader = R.string.shareWifiHeader
    const val shareWifiSubject = R.string.shareWifiSubject
    const val wifiAuthSecured = R.string.wifiAuthSecured
}
