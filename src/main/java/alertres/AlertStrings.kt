/*
 * Gathers string resource ids from R.string into one object as compile-time constants, so alert
 * screens can refer to them through AlertStrings. Each constant is only an int id, not the text:
 * the text is looked up at runtime, for example with stringResource or Context.getString, and the
 * lookup picks the current locale's translation.
 */
package alertres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object AlertStrings {
    /**
     * Each constant has the same name as its resource entry, so renaming a string resource means
     * renaming it here too. const needs a compile-time value, so these compile only while the
     * R.string fields are constants.
     */
    const val actionLabel = R.string.actionLabel
    const val allAlertsFilter = R.string.allAlertsFilter
    const val appInstallTitle = R.string.appInstallTitle
    const val appUninstallTitle = R.string.appUninstallTitle
    /**
     * The list is sorted by name with capitals before lower case, which is why avLabel comes
     * before avcLabel.
     */
    const val avLabel = R.string.avLabel
    const val avcLabel = R.string.avcLabel
    const val blockedAction = R.string.blockedAction
    const val categoryLabel = R.string.categoryLabel
    const val dateLabel = R.string.dateLabel
    const val destroyedAction = R.string.destroyedAction
    const val deviceLabel = R.string.deviceLabel
    const val emeshStateTitle = R.string.emeshStateTitle
    const val ipsLabel = R.string.ipsLabel
    const val kfLabel = R.string.kfLabel
    const val parentalAlertSuffix = R.string.parentalAlertSuffix
    const val parentalAvcCategory = R.string.parentalAvcCategory
    const val parentalAvcTitle = R.string.parentalAvcTitle
    const val parentalAvcTlCategory = R.string.parentalAvcTlCategory
    const val parentalAvcTlMessage = R.string.parentalAvcTlMessage
    const val parentalAvcTlTitle = R.string.parentalAvcTlTitle
    const val parentalDetailsLabel = R.string.parentalDetailsLabel
    const val parentalLoggedPrefix = R.string.parentalLoggedPrefix
    const val parentalLoggedTitle = R.string.parentalLoggedTitle
    const val parentalWebCategory = R.string.parentalWebCategory
    const val promoTitle = R.string.promoTitle
    const val removedAction = R.string.removedAction
    const val securityActionPrefix = R.string.securityActionPrefix
    const val securityAvCategory = R.string.securityAvCategory
    const val securityAvTitle = R.string.securityAvTitle
    /**
     * The Prefix, Suffix and Word ids name pieces of text, not whole messages.
     */
    const val securityBlockSuffix = R.string.securityBlockSuffix
    const val securityDestroyWord = R.string.securityDestroyWord
    const val securityDetailsLabel = R.string.securityDetailsLabel
    const val securityIpsCategory = R.string.securityIpsCategory
    const val securityIpsTitle = R.string.securityIpsTitle
    const val securityLogSuffix = R.string.securityLogSuffix
    const val securityOtherCategory = R.string.securityOtherCategory
    const val securityOtherTitle = R.string.securityOtherTitle
    const val securityRemoveWord = R.string.securityRemoveWord
    const val sourceLabel = R.string.sourceLabel
    const val speedTestTitle = R.string.speedTestTitle
    const val stationNewTitle = R.string.stationNewTitle
    const val threatLabel = R.string.threatLabel
    const val timeLabel = R.string.timeLabel
    const val timeLimitDetailsLabel = R.string.timeLimitDetailsLabel
    const val topologyTitle = R.string.topologyTitle
    const val totalLabel = R.string.totalLabel
    const val unreadLabel = R.string.unreadLabel
    const val urlLabel = R.string.urlLabel
    const val wcfLabel = R.string.wcfLabel
    const val websiteLabel = R.string.websiteLabel
    /**
     * A new id goes in its sorted place, with the same name as its resource entry.
     */
    const val wgLabel = R.string.wgLabel
}
