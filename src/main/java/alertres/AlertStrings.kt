package alertres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object AlertStrings {
    val actionLabel = R.string.actionLabel
    val allAlertsFilter = R.string.allAlertsFilter
    val appInstallTitle = R.string.appInstallTitle
    val appUninstallTitle = R.string.appUninstallTitle
    val avLabel = R.string.avLabel
    val avcLabel = R.string.avcLabel
    val blockedAction = R.string.blockedAction
    val categoryLabel = R.string.categoryLabel
    val dateLabel = R.string.dateLabel
    val destroyedAction = R.string.destroyedAction
    val deviceLabel = R.string.deviceLabel
    val emeshStateTitle = R.string.emeshStateTitle
    val ipsLabel = R.string.ipsLabel
    val kfLabel = R.string.kfLabel
    val parentalAlertSuffix = R.string.parentalAlertSuffix
    val parentalAvcCategory = R.string.parentalAvcCategory
    val parentalAvcTitle = R.string.parentalAvcTitle
    val parentalAvcTlCategory = R.string.parentalAvcTlCategory
    val parentalAvcTlMessage = R.string.parentalAvcTlMessage
    val parentalAvcTlTitle = R.string.parentalAvcTlTitle
    val parentalDetailsLabel = R.string.parentalDetailsLabel
    val parentalLoggedPrefix = R.string.parentalLoggedPrefix
    val parentalLoggedTitle = R.string.parentalLoggedTitle
    val parentalWebCategory = R.string.parentalWebCategory
    val promoTitle = R.string.promoTitle
    val removedAction = R.string.removedAction
    val securityActionPrefix = R.string.securityActionPrefix
    val securityAvCategory = R.string.securityAvCategory
    val securityAvTitle = R.string.securityAvTitle
    val securityBlockSuffix = R.string.securityBlockSuffix
    val securityDestroyWord = R.string.securityDestroyWord
    val securityDetailsLabel = R.string.securityDetailsLabel
    val securityIpsCategory = R.string.securityIpsCategory
    val securityIpsTitle = R.string.securityIpsTitle
    val securityLogSuffix = R.string.securityLogSuffix
    val securityOtherCategory = R.string.securityOtherCategory
    val securityOtherTitle = R.string.securityOtherTitle
    val securityRemoveWord = R.string.securityRemoveWord
    val sourceLabel = R.string.sourceLabel
    val speedTestTitle = R.string.speedTestTitle
    val stationNewTitle = R.string.stationNewTitle
    val threatLabel = R.string.threatLabel
    val timeLabel = R.string.timeLabel
    val timeLimitDetailsLabel = R.string.timeLimitDetailsLabel
    val topologyTitle = R.string.topologyTitle
    val totalLabel = R.string.totalLabel
    val unreadLabel = R.string.unreadLabel
    val urlLabel = R.string.urlLabel
    val wcfLabel = R.string.wcfLabel
    val websiteLabel = R.string.websiteLabel
    val wgLabel = R.string.wgLabel
}
