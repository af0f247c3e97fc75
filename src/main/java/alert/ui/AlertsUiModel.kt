/*
 * Turns the alert, dashboard, router, profile and settings responses passed into this data class
 * into display strings and list rows for the alerts screens. Private builders branch on an alert's
 * type, then on the sub-type and action inside its parentalAlarm or securityAlarm, to give
 * messages, titles, categories, tags and colours. The public list methods run each alert of
 * alertsListResponse through these builders in response order. The detail methods pick one alert
 * by testing whether its notifId contains alertId, and fall back to blank results when none does.
 * Referrer lists in the dashboard response and the first router's menu features decide which
 * filters and profile sources apply, while the blocked flags and the picked device name and type
 * are the only values changed after construction.
 */
package alert.ui

import android.content.Context
import alerts.model.AlertModel
import alerts.model.AlertsResponse
import alerts.model.TopVirusInfoResponse
import alertres.AlertColorRes
import alertres.AlertStrings
import app.model2.AlertDetailModel
import app.model2.AlertItemModel
import app.model2.AlertsFilterModel
import app.model2.ProfileListWithAvatar
import app.model3.DeviceEntity
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.router.model.AlertItemModelNew
import app.router.model.AlertTypesSettings
import app.router.model.RouterInfo
import com.bradavo.home.model.DashboardResponseModel
import datetime.DateAndTimeFormat
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import people.model.PeopleListModel
import people.model.ProfileListResponse
import people.model.RemoveDeviceId
import people.model.RemovePersonaStationModel
import settings.model.AlertEnabledResponse
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds every response the alerts screens read, and each getter derives its output from these
 * values at call time without caching. dateAndTimeFormat has no default; when it is null,
 * formatTimestamp and the Date and Time rows of getDetailsList come out empty. blocked and
 * scheduleBlocked are constructor properties of a data class, so their setters change equals,
 * hashCode and toString, and copy() carries the values set so far.
 */
data class AlertsUiModel(
    val isBradavoDevice: Boolean = true,
    private var dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    private var dateAndTimeFormat: DateAndTimeFormat?,
    val featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    val routerMapResponse: DashboardRouterMapModel = DashboardRouterMapModel(),
    val routerModelsResponse: DashboardMenuListModel = DashboardMenuListModel(),
    val alertsListResponse: AlertsResponse? = null,
    val alertId: String = "",
    val topViruses: TopVirusInfoResponse? = TopVirusInfoResponse(),
    val notificationList: AlertEnabledResponse? = AlertEnabledResponse(),
    val peopleListModel: PeopleListModel? = PeopleListModel(),
    val profileListResponse: ProfileListResponse? = ProfileListResponse(),
    val thingsDeviceDetails: DeviceEntity? = DeviceEntity(),
    val isPeopleEnabled: Boolean = false,
    private var blocked: Boolean = false,
    private var scheduleBlocked: Boolean = false
) {
    /**
     * Builds the one-line message for a list row. Parental alarms read the domain or app from
     * parentalAlarm, security alarms append an action phrase to the URL or message, and every
     * other type shows its raw text, or empty when that is null. A null type fails every equals
     * check and ends in the text branch.
     */
    private fun getAlertMessage(alert: AlertModel, context: Context): String {
        return if (alert.type.equals("PARENTAL_ALARM", ignoreCase = true)) {
            val action = alert.parentalAlarm?.action ?: ""
            // A LOGGED action means the item was only recorded, so the text is the logged prefix
            // plus the item: the web domain for WCF and KF sub-types, the app name for any other
            // sub-type.
            if (action.equals("LOGGED", ignoreCase = true)) {
                val extra =
                    if (alert.parentalAlarm?.type.equals("WCF", ignoreCase = true) ||
                        alert.parentalAlarm?.type.equals("KF", ignoreCase = true)
                    ) {
                        alert.parentalAlarm?.webDomain
                    } else {
                        alert.parentalAlarm?.appName
                    }
                "${context.getString(AlertStrings.parentalLoggedPrefix)} $extra"
            } else {
                // For other actions the subject comes before the shared suffix string: AVC uses
                // the app name, AVC-TL fills a format string with the app name, and WCF, KF, DOH
                // and any unmatched sub-type use the web domain.
                val base = context.getString(AlertStrings.parentalAlertSuffix)
                when {
                    alert.parentalAlarm?.type.equals("WCF", ignoreCase = true) -> {
                        "${alert.parentalAlarm?.webDomain} $base"
                    }

                    alert.parentalAlarm?.type.equals("KF", ignoreCase = true) -> {
                        "${alert.parentalAlarm?.webDomain} $base"
                    }

                    alert.parentalAlarm?.type.equals("AVC-TL", ignoreCase = true) -> {
                        // String.format uses the default locale, and the app name is the only
                        // argument given to the AVC-TL template.
                        String.format(
                            context.getString(AlertStrings.parentalAvcTlMessage),
                            alert.parentalAlarm?.appName
                        )
                    }

                    alert.parentalAlarm?.type.equals("DOH", ignoreCase = true) -> {
                        "${alert.parentalAlarm?.webDomain} $base"
                    }

                    alert.parentalAlarm?.type.equals("AVC", ignoreCase = true) -> {
                        "${alert.parentalAlarm?.appName} $base"
                    }

                    else -> {
                        "${alert.parentalAlarm?.webDomain} $base"
                    }
                }
            }

        } else if (alert.type.equals("SECURITY_ALARM", ignoreCase = true)) {
            // A missing security action becomes the empty string, which falls through to the else
            // branch below.
            val action = alert.securityAlarm?.action ?: ""

            // Each suffix starts with a space so it can be appended straight to the subject. For
            // example an action of Quarantine gives a space, the action prefix string, quarantine
            // lowercased with the default locale, and a closing period.
            val suffix = when {
                action.equals("BLOCK", ignoreCase = true) -> {
                    " ${context.getString(AlertStrings.securityBlockSuffix)}"
                }

                action.equals("REMOVE", ignoreCase = true) -> {
                    " ${context.getString(AlertStrings.securityActionPrefix)} ${context.getString(AlertStrings.securityRemoveWord)}."
                }

                action.equals("LOG", ignoreCase = true) -> {
                    " ${context.getString(AlertStrings.securityLogSuffix)}"
                }

                else -> {
                    " ${context.getString(AlertStrings.securityActionPrefix)} ${action.lowercase(Locale.getDefault())}."
                }
            }

            // WG alarms use the URL as the subject; every other security sub-type uses the alarm's
            // message.
            if (alert.securityAlarm?.type.equals("WG", ignoreCase = true)) {
                "${alert.securityAlarm?.url}$suffix"
            } else {
                "${alert.securityAlarm?.message}$suffix"
            }

        } else {
            alert.text ?: ""
        }
    }

    /**
     * Gives the category heading of the detail view. Security alarms pick the AV, IPS or catch-all
     * string by exact sub-type, ignoring case; parental alarms test LOGGED first, then search the
     * sub-type for AVC, AVC-TL and WCF substrings; any other type reuses its text.
     */
    private fun getAlertCategoryLabel(alert: AlertModel, context: Context): String {
        return when {
            alert.type.equals("SECURITY_ALARM", ignoreCase = true) -> {
                when {
                    alert.securityAlarm?.type.equals("AV", ignoreCase = true) -> {
                        context.getString(AlertStrings.securityAvCategory)
                    }

                    alert.securityAlarm?.type.equals("IPS", ignoreCase = true) -> {
                        context.getString(AlertStrings.securityIpsCategory)
                    }

                    else -> {
                        context.getString(AlertStrings.securityOtherCategory)
                    }
                }
            }

            alert.type.equals("PARENTAL_ALARM", ignoreCase = true) -> {
                when {
                    alert.parentalAlarm?.action.equals("LOGGED", ignoreCase = true) -> {
                        context.getString(AlertStrings.parentalLoggedTitle)
                    }

                    // Every AVC-TL value also contains AVC, so the exclusion here leaves AVC-TL
                    // for the next branch, which passes the app name into its format string.
                    alert.parentalAlarm?.type?.contains("AVC") == true && alert.parentalAlarm?.type?.contains("AVC-TL") != true -> {
                        context.getString(AlertStrings.parentalAvcCategory)
                    }

                    alert.parentalAlarm?.type?.contains("AVC-TL") == true -> {
                        context.getString(AlertStrings.parentalAvcTlCategory, alert.parentalAlarm.appName)
                    }

                    // A WCF sub-type and anything unmatched, including a null parentalAlarm, get
                    // the same web category string.
                    alert.parentalAlarm?.type?.contains("WCF") == true -> {
                        context.getString(AlertStrings.parentalWebCategory)
                    }

                    else -> {
                        context.getString(AlertStrings.parentalWebCategory)
                    }
                }
            }

            else -> {
                alert.text ?: ""
            }
        }
    }

    /**
     * Maps an alert's type to the title of its card and detail header. STATION_NEW, PARENTAL_ALARM
     * and ScamwatchIQ must match exactly, including case, while the other named types ignore case;
     * a type matching none is turned into readable text. A null alert and a null or empty type
     * both give an empty string.
     */
    private fun getAlertTypeLabel(alert: AlertModel?, context: Context): String {
        if (alert == null) return ""
        val type = alert.type
        if (type.isNullOrEmpty()) return ""
        return when {
            type == "STATION_NEW" -> {
                context.getString(AlertStrings.stationNewTitle)
            }

            type.equals("APP_INSTALL", ignoreCase = true) -> {
                context.getString(AlertStrings.appInstallTitle)
            }

            type.equals("APP_UNINSTALL", ignoreCase = true) -> {
                context.getString(AlertStrings.appUninstallTitle)
            }

            type.equals("TOPOLOGY", ignoreCase = true) -> {
                context.getString(AlertStrings.topologyTitle)
            }

            type.equals("emesh_state", ignoreCase = true) -> {
                context.getString(AlertStrings.emeshStateTitle)
            }

            // Any type that starts with PROMO_ after uppercasing, such as promo_x, gets the one
            // promo title; getPromoTitle and getPromoSubtitle use the same prefix test.
            type.uppercase().startsWith("PROMO_") -> {
                context.getString(AlertStrings.promoTitle)
            }

            type.equals("cellular_failover", ignoreCase = true) -> {
                context.getString(StringIds.cellularFailoverTitle)
            }

            // Security titles search the sub-type for substrings, so AV is tested before IPS and a
            // value holding both gets the AV title.
            type.equals("SECURITY_ALARM", ignoreCase = true) -> {
                when {
                    alert.securityAlarm?.type?.contains("AV") == true -> {
                        context.getString(AlertStrings.securityAvTitle)
                    }

                    alert.securityAlarm?.type?.contains("IPS") == true -> {
                        context.getString(AlertStrings.securityIpsTitle)
                    }

                    else -> {
                        context.getString(AlertStrings.securityOtherTitle)
                    }
                }
            }

            type.equals("speedtest", ignoreCase = true) -> {
                context.getString(AlertStrings.speedTestTitle)
            }

            type == "PARENTAL_ALARM" -> {
                when {
                    alert.parentalAlarm?.action.equals("LOGGED", ignoreCase = true) -> {
                        context.getString(AlertStrings.parentalLoggedTitle)
                    }

                    alert.parentalAlarm?.type?.contains("AVC") == true && alert.parentalAlarm?.type?.contains("AVC-TL") != true -> {
                        context.getString(AlertStrings.parentalAvcTitle)
                    }

                    alert.parentalAlarm?.type?.contains("AVC-TL") == true -> {
                        context.getString(AlertStrings.parentalAvcTlTitle)
                    }

                    alert.parentalAlarm?.type?.contains("WCF") == true -> {
                        context.getString(AlertStrings.websiteLabel)
                    }

                    else -> {
                        context.getString(AlertStrings.websiteLabel)
                    }
                }
            }

            // ScamwatchIQ is shown as it stands rather than through the conversion below, which
            // would turn it into Scamwatchiq.
            type == "ScamwatchIQ" -> {
                type
            }

            // The root locale keeps the result the same whatever the device language; for example
            // DEVICE_OFFLINE becomes device offline and then Device offline.
            type.length > 1 -> {
                // Turn e.g. SOME_EVENT into "Some event"
                var label = type.lowercase(Locale.ROOT).replace("_", " ")
                if (label.isNotEmpty()) {
                    label = label[0].toString().uppercase(Locale.ROOT) + label.substring(1)
                }
                label
            }

            else -> {
                // A single-character type is only uppercased, so x gives X.
                type.uppercase(Locale.ROOT)
            }
        }
    }

    /**
     * Picks one of four formats by age. Anything after local midnight, future times included, uses
     * the today format. Otherwise an age under 604,800,000 ms (7 days) uses the this-week format,
     * under 2,592,000,000 ms (30 days) the this-month format, and anything else the older format.
     * For example an alert from 20 hours ago but before midnight has diff 72,000,000 ms and gets
     * this-week. A null formatter gives an empty string.
     */
    private fun formatTimestamp(timestamp: Long): String {
        val diff = System.currentTimeMillis() - timestamp
        return when {
            timestamp > getStartOfToday() -> {
                dateAndTimeFormat?.formatToday(timestamp) ?: ""
            }

            // 7 * 24 * 60 * 60 is evaluated as Int, giving 604,800, and multiplying by 1000L makes
            // the result a Long; the 30-day bound works the same way.
            diff < 7 * 24 * 60 * 60 * 1000L -> {
                dateAndTimeFormat?.formatThisWeek(timestamp) ?: ""
            }

            diff < 30 * 24 * 60 * 60 * 1000L -> {
                dateAndTimeFormat?.formatThisMonth(timestamp) ?: ""
            }

            else -> {
                dateAndTimeFormat?.formatOlder(timestamp) ?: ""
            }

        }
    }

    /**
     * Gives the short tag that matches a filter option. Security alarms map to the AV, IPS or WG
     * label, with anything other than AV or IPS tagged WG. Parental alarms map to the AVC, WCF or
     * KF label by substring, so a null or unmatched parental sub-type is tagged KF. Other types
     * get an empty tag.
     */
    private fun getAlertSeverityLabel(alert: AlertModel, context: Context): String {
        return when {
            alert.type.equals("SECURITY_ALARM", ignoreCase = true) -> {
                when {
                    alert.securityAlarm?.type?.contains("AV") == true -> {
                        context.getString(AlertStrings.avLabel)
                    }

                    alert.securityAlarm?.type?.contains("IPS") == true -> {
                        context.getString(AlertStrings.ipsLabel)
                    }

                    else -> {
                        context.getString(AlertStrings.wgLabel)
                    }
                }
            }

            alert.type.equals("PARENTAL_ALARM", ignoreCase = true) -> {
                when {
                    alert.parentalAlarm?.type?.contains("AVC") == true -> {
                        context.getString(AlertStrings.avcLabel)
                    }

                    alert.parentalAlarm?.type?.contains("AVC-TL") == true -> {
                        context.getString(AlertStrings.avcLabel)
                    }

                    alert.parentalAlarm?.type?.contains("WCF") == true -> {
                        context.getString(AlertStrings.wcfLabel)
                    }

                    else -> {
                        context.getString(AlertStrings.kfLabel)
                    }
                }
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Compared ignoring case; a null type gives false.
     */
    private fun isSecurityAlarm(type: String?): Boolean =
        type.equals("SECURITY_ALARM", ignoreCase = true)

    /**
     * Gives the same text as getAlertMessage plus one more security action: DESTROY gives the
     * prefix and the destroy word instead of the lowercased raw action. getNotificationCards uses
     * this method while getNotificationItems and toAlertItem use getAlertMessage, so a change to
     * the shared phrasing has to be made in both.
     */
    private fun getAlertDetail(alert: AlertModel, context: Context): String {
        return if (alert.type.equals("PARENTAL_ALARM", ignoreCase = true)) {
            val action = alert.parentalAlarm?.action ?: ""
            if (action.equals("LOGGED", ignoreCase = true)) {
                val extra =
                    if (alert.parentalAlarm?.type.equals("WCF", ignoreCase = true) ||
                        alert.parentalAlarm?.type.equals("KF", ignoreCase = true)
                    ) {
                        alert.parentalAlarm?.webDomain
                    } else {
                        alert.parentalAlarm?.appName
                    }
                "${context.getString(AlertStrings.parentalLoggedPrefix)} $extra"
            } else {
                val base = context.getString(AlertStrings.parentalAlertSuffix)
                when {
                    alert.parentalAlarm?.type.equals("WCF", ignoreCase = true) -> {
                        "${alert.parentalAlarm?.webDomain} $base"
                    }

                    alert.parentalAlarm?.type.equals("KF", ignoreCase = true) -> {
                        "${alert.parentalAlarm?.webDomain} $base"
                    }

                    alert.parentalAlarm?.type.equals("AVC-TL", ignoreCase = true) -> {
                        String.format(
                            context.getString(AlertStrings.parentalAvcTlMessage),
                            alert.parentalAlarm?.appName
                        )
                    }

                    alert.parentalAlarm?.type.equals("DOH", ignoreCase = true) -> {
                        "${alert.parentalAlarm?.webDomain} $base"
                    }

                    alert.parentalAlarm?.type.equals("AVC", ignoreCase = true) -> {
                        "${alert.parentalAlarm?.appName} $base"
                    }

                    else -> {
                        "${alert.parentalAlarm?.webDomain} $base"
                    }
                }
            }

        } else if (alert.type.equals("SECURITY_ALARM", ignoreCase = true)) {
            val action = alert.securityAlarm?.action ?: ""

            val suffix = when {
                action.equals("BLOCK", ignoreCase = true) -> {
                    " ${context.getString(AlertStrings.securityBlockSuffix)}"
                }

                action.equals("REMOVE", ignoreCase = true) -> {
                    " ${context.getString(AlertStrings.securityActionPrefix)} ${context.getString(AlertStrings.securityRemoveWord)}."
                }

                action.equals("DESTROY", ignoreCase = true) -> {
                    " ${context.getString(AlertStrings.securityActionPrefix)} ${context.getString(AlertStrings.securityDestroyWord)}."
                }

                action.equals("LOG", ignoreCase = true) -> {
                    " ${context.getString(AlertStrings.securityLogSuffix)}"
                }

                else -> {
                    " ${context.getString(AlertStrings.securityActionPrefix)} ${action.lowercase(Locale.getDefault())}."
                }
            }

            if (alert.securityAlarm?.type.equals("WG", ignoreCase = true)) {
                "${alert.securityAlarm?.url}$suffix"
            } else {
                "${alert.securityAlarm?.message}$suffix"
            }

        } else {
            alert.text ?: ""
        }
    }

    /**
     * For PROMO_ types this returns the alert's imageUrl, or empty when that is null; any other
     * type gives an empty string.
     */
    private fun getPromoTitle(alert: AlertModel): String =
        if (alert.type?.uppercase()?.startsWith("PROMO_") == true) alert.imageUrl ?: "" else ""

    /**
     * Same prefix test as getPromoTitle, returning targetUrl instead.
     */
    private fun getPromoSubtitle(alert: AlertModel): String =
        if (alert.type?.uppercase()?.startsWith("PROMO_") == true) alert.targetUrl ?: "" else ""

    /**
     * Midnight of the current day in the device's default time zone, as epoch milliseconds. It is
     * recomputed on each call, so a list built just after midnight no longer gives yesterday's
     * alerts the today format.
     */
    private fun getStartOfToday(): Long =
        Calendar.getInstance().apply {
            time = Date(System.currentTimeMillis())
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time.time

    /**
     * True unless the first CIES referrer equals smarttown, ignoring case; a null or empty list
     * counts as not smart town. Only the CIES filters use this, while the CIEP checks read
     * ciepReferrer.
     */
    private fun isNotSmartTown(): Boolean {
        val referrers = dashboardResponse?.ciesReferrer
        val smartTownFirst = !referrers.isNullOrEmpty() && referrers[0].equals("smarttown", true)
        return !smartTownFirst
    }

    /**
     * Turns a date string with a T separator and a trailing Z into the formatted date and time
     * joined by the word at. The T becomes a space and the Z is dropped before the shared parser
     * reads it. Any exception, including the one from the empty string passed for a missing date,
     * gives an empty string.
     */
    private fun formatAlertDate(value: String): String {
        return try {
            val cleaned = value.replace("T", " ").replace("Z", "")
            val date: Date = DateAndTimeFormat.parser.parse(cleaned)

            val formattedDate = dateAndTimeFormat?.dateFormat()?.format(date)
            val formattedTime = dateAndTimeFormat?.timeFormat()?.format(date)

            "$formattedDate at $formattedTime"
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * True when some menu entry has this model, ignoring case, and lists the feature among its
     * visible names. An empty model string, used when there is no router, matches only a menu
     * entry whose model is also empty.
     */
    private fun hasDeviceFeature(model: String, feature: String): Boolean {
        return routerModelsResponse.menu.any {
            it.model.equals(model, true) &&
                    it.visible.contains(feature)
        }
    }

    /**
     * Reads the total and unread counts, each 0 when the response or count is null, into one line
     * of the form count, total label, a bullet, count, unread label.
     */
    fun getSummaryText(context: Context): String {
        val total = alertsListResponse?.total?.toString() ?: "0"
        val open = alertsListResponse?.unreadCount?.toString() ?: "0"
        return "$total ${context.getString(AlertStrings.totalLabel)} • $open ${context.getString(AlertStrings.unreadLabel)}"
    }

    /**
     * Builds the filter options in a fixed order. All, with an empty filter, comes first. AV, IPS
     * and WG follow when the first router's model offers CIES and the CIES referrer is not smart
     * town, then AVC, WCF and KF when the model offers CIEP and the CIEP referrer is not smart
     * town. For example a router offering only CIES yields four entries.
     */
    fun getFilterOptions(context: Context): List<AlertsFilterModel> {
        val list = mutableListOf<AlertsFilterModel>()

        val type = context.getString(AlertStrings.allAlertsFilter)
        list.add(AlertsFilterModel("", type))

        // A failing feature lookup counts as not offered, so the list still holds its All entry.
        val CIES = try {
            val model = routerMapResponse.routers.firstOrNull()?.modelNumber
            hasDeviceFeature(model ?: "", "CIES")
        } catch (_: Exception) {
            false
        }

        val CIEP = try {
            val model = routerMapResponse.routers.firstOrNull()?.modelNumber
            hasDeviceFeature(model ?: "", "CIEP")
        } catch (_: Exception) {
            false
        }

        if (CIES && isNotSmartTown()) {
            type.let {
                list.add(
                    AlertsFilterModel(
                        filter = "AV",
                        displayName = context.getString(
                            AlertStrings.avLabel,
                        )
                    )
                )
            }
            type.let {
                list.add(
                    AlertsFilterModel(
                        filter = "IPS",
                        displayName = context.getString(
                            AlertStrings.ipsLabel,
                        )
                    )
                )
            }
            type.let {
                list.add(
                    AlertsFilterModel(
                        filter = "WG",
                        displayName = context.getString(
                            AlertStrings.wgLabel,
                        )
                    )
                )
            }
        }

        if (CIEP && isNotSmartTownDevices()) {
            type.let {
                list.add(
                    AlertsFilterModel(
                        filter = "AVC",
                        displayName = context.getString(
                            AlertStrings.avcLabel,
                        )
                    )
                )
            }
            type.let {
                list.add(
                    AlertsFilterModel(
                        filter = "WCF",
                        displayName = context.getString(
                            AlertStrings.wcfLabel,
                        )
                    )
                )
            }
            type.let {
                list.add(
                    AlertsFilterModel(
                        filter = "KF",
                        displayName = context.getString(
                            AlertStrings.kfLabel,
                        )
                    )
                )
            }
        }


        return list
    }

    /**
     * Colour resource for the detail header. Parental and security alarms each get their own, and
     * everything else, an empty type included, gets OTHER.
     */
    private fun getAlertColorRes(type: String): Int {
        return when {
            type.equals("PARENTAL_ALARM", true) -> AlertColorRes.PARENTAL
            type.equals("SECURITY_ALARM", true) -> AlertColorRes.SECURITY
            else -> AlertColorRes.OTHER
        }
    }

    /**
     * True for any non-zero unread count; a missing response or count counts as zero.
     */
    fun hasAlerts(): Boolean = ((alertsListResponse?.unreadCount ?: 0) != 0)

    /**
     * Returns the first alert, in list order, whose notifId contains alertId as a substring, so a
     * short id can match a longer one. An empty id, a missing list or no match gives a blank
     * AlertModel rather than null.
     */
    fun getSelectedAlert(): AlertModel {
        if (alertId.isEmpty()) return AlertModel()

        val alerts = alertsListResponse?.datas ?: return AlertModel()

        return alerts.find { it.notifId?.contains(alertId) == true } ?: AlertModel()
    }

    fun getAlertCount(context: Context): String =
        alertsListResponse?.unreadCount?.toString() ?: "0"

    /**
     * blocked and scheduleBlocked start false unless passed in, and after construction they change
     * only through these setters.
     */
    fun isBlocked(): Boolean = blocked

    fun setBlocked(value: Boolean) {
        blocked = value
    }

    fun setScheduleBlocked(value: Boolean) {
        scheduleBlocked = value
    }

    fun isScheduleBlocked(): Boolean = scheduleBlocked

    /**
     * Pairs the selected alert's alertKey with the monitoringKey of its breached email. The second
     * value is filled only when there is exactly one breached email; zero emails, more than one,
     * or a missing key all give an empty string.
     */
    fun getWifiInfo(): Pair<String, String> {
        val wifiInfo = getSelectedAlert()

        val notificationInfo = wifiInfo.content?.alertKey ?: ""

        val breachEmailInfo =
            if ((wifiInfo.content?.breachedEmails?.size ?: 0) <= 1) wifiInfo.content?.breachedEmails?.getOrNull(
                0
            )?.monitoringKey.orEmpty()
            else ""

        return notificationInfo to breachEmailInfo
    }

    /**
     * One row per alert, in response order, with the short message and the age-based timestamp;
     * deleteVisible starts false on every row. A missing list gives an empty result.
     */
    fun getNotificationItems(context: Context): List<AlertItemModel> {
        val items = mutableListOf<AlertItemModel>()
        alertsListResponse?.datas?.forEach { alert ->
            items.add(
                AlertItemModel(
                    notificationId = alert.notifId ?: "",
                    message = getAlertMessage(alert, context),
                    isRead = alert.isRead,
                    timestamp = formatTimestamp(alert.timestamp),
                    deleteVisible = false
                )
            )
        }
        return items
    }

    /**
     * False when the response or its list is null, or the list is empty.
     */
    fun hasAlertItems(): Boolean {
        return !alertsListResponse?.datas.isNullOrEmpty()
    }

    /**
     * Returns the things device's name field, or empty when the details or the name are null.
     */
    fun getThingsDeviceId(): String = thingsDeviceDetails?.name ?: ""

    fun getDeviceItems(): List<ProfileListWithAvatar> {
        val items = mutableListOf<ProfileListWithAvatar>()

        // The source depends on isPeopleListAvailable. The people profiles carry block and
        // schedule flags. Personas come from profileListResponse with an empty stations list and
        // isScheduledBlocked always false.
        if (isPeopleListAvailable()) {
            // A null block or schedule flag on a profile counts as false, and a missing profileId
            // or avatarUrl becomes empty.
            peopleListModel?.profiles?.forEach { profile ->
                items.add(
                    ProfileListWithAvatar(
                        name = profile.name,
                        profileId = profile.profileId ?: "",
                        avatarUrl = profile.avatarUrl ?: "",
                        isBlocked = profile.isBlocked ?: false,
                        isScheduledBlocked = profile.isScheduledBlocked ?: false
                    )
                )
            }
        } else {
            // A persona's isBlocked is passed on as it stands; only the id and avatar get empty
            // fallbacks.
            profileListResponse?.personas?.forEach { persona ->
                items.add(
                    ProfileListWithAvatar(
                        name = persona.name,
                        profileId = persona.profileId ?: "",
                        avatarUrl = persona.avatarUrl ?: "",
                        stations = emptyList(),
                        isBlocked = persona.isBlocked,
                        isScheduledBlocked = false
                    )
                )
            }
        }
        return items
    }

    /**
     * Gives at most one item: the profile the things device belongs to, pre-checked. It is added
     * only when the first CIEP referrer is not smart town and that profile has a name; otherwise
     * the list is empty.
     */
    fun getSmartTownItems(): List<ProfileListWithAvatar> {
        val items = mutableListOf<ProfileListWithAvatar>()
        if (isNotSmartTownDevices()) {
            if (!thingsDeviceDetails?.profile?.name.isNullOrEmpty()) {
                val name = thingsDeviceDetails?.profile?.name ?: ""
                val profileId = thingsDeviceDetails?.profile?.profileId ?: ""
                val avatarUrl = thingsDeviceDetails?.profile?.avatarUrl ?: ""
                val isBlocked = thingsDeviceDetails?.profile?.isBlocked == true
                val smartTownItem = ProfileListWithAvatar(
                    name = name,
                    profileId = profileId,
                    avatarUrl = avatarUrl,
                    isBlocked = isBlocked,
                    isChecked = true
                )
                items.add(smartTownItem)
            }
        }
        return items
    }

    /**
     * The profile id goes first, then a one-element list holding the device id.
     */
    fun buildProfileRequest(deviceId: String, profileId: String): RemovePersonaStationModel {
        return RemovePersonaStationModel(
            profileId,
            listOf(RemoveDeviceId(deviceId))
        )
    }

    /**
     * Builds the detail header for the alert chosen by alertId, using the same substring match as
     * getSelectedAlert. The arguments are positional: colour, type title, severity tag, message,
     * category, promo targetUrl, promo imageUrl, security flag, raw type and station id. Most are
     * strings, so reordering them changes what each view shows without any compile error.
     */
    fun toAlertItem(context: Context): AlertDetailModel {
        // An empty id and a missing alert both give the OTHER colour with four empty strings.
        if (alertId.isEmpty()) {
            return AlertDetailModel(
                AlertColorRes.OTHER,
                "", "", "", ""
            )
        }

        val source = alertsListResponse?.datas
            ?.firstOrNull { it.notifId?.contains(alertId) == true }
        if (source == null) {
            return AlertDetailModel(
                AlertColorRes.OTHER,
                "", "", "", ""
            )
        }
        return AlertDetailModel(
            getAlertColorRes(source.type ?: ""),
            getAlertTypeLabel(source, context),
            getAlertSeverityLabel(source, context),
            getAlertMessage(source, context),
            getAlertCategoryLabel(source, context),
            getPromoSubtitle(source),
            getPromoTitle(source),
            isSecurityAlarm(source.type),
            source.type ?: "",
            source.stationId ?: ""
        )
    }

    /**
     * stationId carries the alert's stationId and apiType the unmodified type, so callers can act
     * on them without re-parsing the labels.
     */
    fun getNotificationCards(context: Context): List<AlertItemModelNew> {
        // Uses the same source as getNotificationItems but gives the longer detail text, a type
        // title and the campaign id, which is empty when null.
        val items = mutableListOf<AlertItemModelNew>()
        alertsListResponse?.datas?.forEach { alert ->
            items.add(
                AlertItemModelNew(
                    notificationId = alert.notifId ?: "",
                    campaignNotifId = alert.campaignNotifId ?: "",
                    message = getAlertDetail(alert, context),
                    isRead = alert.isRead,
                    timestamp = formatTimestamp(alert.timestamp),
                    deleteVisible = false,
                    type = getAlertTypeLabel(alert, context),
                    stationId = alert.stationId ?: "",
                    apiType = alert.type ?: ""
                )
            )
        }
        return items
    }

    /**
     * Lists label and value rows for the selected alert's detail view. Every type except
     * ScamWatchIQ starts with Date and Time rows. After those, ScamWatchIQ adds breach rows,
     * parental alarms add device and sub-type rows, and security alarms add device, source,
     * category, URL, action, threat and details rows. Most of these later rows are added only when
     * their value is non-empty, so the list length varies.
     */
    fun getDetailsList(context: Context): List<RouterInfo> {
        if (alertId.isEmpty()) return emptyList()
        val alert = alertsListResponse?.datas
            ?.firstOrNull { it.notifId?.contains(alertId) == true }
            ?: return emptyList()

        val items = mutableListOf<RouterInfo>()

        // ScamWatchIQ is matched ignoring case here. Other types get their Date and Time rows from
        // format applied to the alert's epoch timestamp.
        if (!alert.type.equals("ScamWatchIQ", ignoreCase = true)) {
            items.add(
                RouterInfo(
                    title = context.getString(AlertStrings.dateLabel),
                    subtitle = dateAndTimeFormat?.dateFormat()?.format(alert.timestamp)?.toString() ?: "",
                    icon = DrawableIds.dateIcon
                )
            )
            items.add(
                RouterInfo(
                    title = context.getString(AlertStrings.timeLabel),
                    subtitle = dateAndTimeFormat?.timeFormat()?.format(alert.timestamp)?.toString() ?: "",
                    icon = DrawableIds.timeIcon
                )
            )
        }

        if (alert.type.equals("ScamWatchIQ", ignoreCase = true)) {
            // Each breached email becomes a row labelled by its address. An unparseable or missing
            // dateOccurred shows an empty value.
            alert.content?.breachedEmails?.forEach { email ->
                items.add(
                    RouterInfo(
                        title = email.email ?: "",
                        subtitle = formatAlertDate(email.dateOccurred ?: ""),
                        icon = DrawableIds.breachIcon
                    )
                )
            }
        } else if (alert.type.equals("PARENTAL_ALARM", ignoreCase = true)) {
            if (!alert.parentalAlarm?.targetStaName.isNullOrEmpty()) {
                items.add(
                    RouterInfo(
                        title = context.getString(AlertStrings.deviceLabel),
                        subtitle = alert.parentalAlarm?.targetStaName ?: "",
                        icon = DrawableIds.deviceIcon
                    )
                )
            }
            // Which rows follow the device row depends on the exact sub-type: AVC shows category
            // and app, WCF shows category and website, AVC-TL shows only the app, and any other
            // sub-type shows category and website.
            if (alert.parentalAlarm?.type.equals("AVC", ignoreCase = true)) {
                if (!alert.parentalAlarm?.categoryName.isNullOrEmpty()) {
                    items.add(
                        RouterInfo(
                            title = context.getString(AlertStrings.categoryLabel),
                            subtitle = alert.parentalAlarm?.categoryName ?: "",
                            icon = DrawableIds.categoryIcon
                        )
                    )
                }
                if (!alert.parentalAlarm?.appName.isNullOrEmpty()) {
                    items.add(
                        RouterInfo(
                            title = context.getString(StringIds.appNameLabel),
                            subtitle = alert.parentalAlarm?.appName ?: "",
                            icon = DrawableIds.appIcon
                        )
                    )
                }
            } else if (alert.parentalAlarm?.type.equals("WCF", ignoreCase = true)) {
                if (!alert.parentalAlarm?.categoryName.isNullOrEmpty()) {
                    items.add(
                        RouterInfo(
                            title = context.getString(AlertStrings.categoryLabel),
                            subtitle = alert.parentalAlarm?.categoryName ?: "",
                            icon = DrawableIds.categoryIcon
                        )
                    )
                }
                if (!alert.parentalAlarm?.webDomain.isNullOrEmpty()) {
                    items.add(
                        RouterInfo(
                            title = context.getString(AlertStrings.websiteLabel),
                            subtitle = alert.parentalAlarm?.webDomain ?: "",
                            icon = DrawableIds.websiteIcon
                        )
                    )
                }
            } else if (alert.parentalAlarm?.type.equals("AVC-TL", ignoreCase = true)) {
                if (!alert.parentalAlarm?.appName.isNullOrEmpty()) {
                    items.add(
                        RouterInfo(
                            title = context.getString(StringIds.appNameLabel),
                            subtitle = alert.parentalAlarm?.appName ?: "",
                            icon = DrawableIds.appIcon
                        )
                    )
                }
            } else {
                if (!alert.parentalAlarm?.categoryName.isNullOrEmpty()) {
                    items.add(
                        RouterInfo(
                            title = context.getString(AlertStrings.categoryLabel),
                            subtitle = alert.parentalAlarm?.categoryName ?: "",
                            icon = DrawableIds.categoryIcon
                        )
                    )
                }
                if (!alert.parentalAlarm?.webDomain.isNullOrEmpty()) {
                    items.add(
                        RouterInfo(
                            title = context.getString(AlertStrings.websiteLabel),
                            subtitle = alert.parentalAlarm?.webDomain ?: "",
                            icon = DrawableIds.websiteIcon
                        )
                    )
                }
            }
            // Details are the last parental row. AVC-TL uses the time-limit label and returns at
            // once, and other sub-types use the parental details label; either way the method
            // returns before the security branch.
            if (!alert.parentalAlarm?.details.isNullOrEmpty()) {
                if (alert.parentalAlarm?.type.equals("AVC-TL", ignoreCase = true)) {
                    items.add(
                        RouterInfo(
                            title = context.getString(AlertStrings.timeLimitDetailsLabel),
                            subtitle = alert.parentalAlarm?.details ?: "",
                            icon = DrawableIds.detailsIcon
                        )
                    )
                    return items
                }
                items.add(
                    RouterInfo(
                        title = context.getString(AlertStrings.parentalDetailsLabel),
                        subtitle = alert.parentalAlarm?.details ?: "",
                        icon = DrawableIds.detailsIcon
                    )
                )
            }
            return items
        } else if (alert.type.equals("SECURITY_ALARM", ignoreCase = true)) {
            if (!alert.securityAlarm?.targetStaName.isNullOrEmpty()) {
                items.add(
                    RouterInfo(
                        title = context.getString(AlertStrings.deviceLabel),
                        subtitle = alert.securityAlarm?.targetStaName ?: "",
                        icon = DrawableIds.deviceIcon
                    )
                )
            }
            if (!alert.securityAlarm?.sourceIp.isNullOrEmpty()) {
                items.add(
                    RouterInfo(
                        title = context.getString(AlertStrings.sourceLabel),
                        subtitle = alert.securityAlarm?.sourceIp ?: "",
                        icon = DrawableIds.sourceIcon
                    )
                )
            }
            if (!alert.securityAlarm?.categoryName.isNullOrEmpty()) {
                items.add(
                    RouterInfo(
                        title = context.getString(AlertStrings.categoryLabel),
                        subtitle = alert.securityAlarm?.categoryName ?: "",
                        icon = DrawableIds.categoryIcon
                    )
                )
            }
            if (!alert.securityAlarm?.url.isNullOrEmpty()) {
                items.add(
                    RouterInfo(
                        title = context.getString(AlertStrings.urlLabel),
                        subtitle = alert.securityAlarm?.url ?: "",
                        icon = DrawableIds.websiteIcon
                    )
                )
            }
            // The action row turns BLOCK, REMOVE and DESTROY into localized words, ignoring case,
            // and shows any other action as it stands, so QUARANTINE stays QUARANTINE.
            if (!alert.securityAlarm?.action.isNullOrEmpty()) {
                val actionValue = when {
                    alert.securityAlarm?.action.equals("BLOCK", ignoreCase = true) -> {
                        context.getString(AlertStrings.blockedAction)
                    }

                    alert.securityAlarm?.action.equals("REMOVE", ignoreCase = true) -> {
                        context.getString(AlertStrings.removedAction)
                    }

                    alert.securityAlarm?.action.equals("DESTROY", ignoreCase = true) -> {
                        context.getString(AlertStrings.destroyedAction)
                    }

                    else -> {
                        alert.securityAlarm?.action ?: ""
                    }
                }
                items.add(
                    RouterInfo(
                        title = context.getString(AlertStrings.actionLabel),
                        subtitle = actionValue,
                        icon = DrawableIds.actionIcon
                    )
                )
            }
            // Only an exact AV sub-type, ignoring case, gets the threat file and virus rows,
            // unlike the substring tests used for titles. For example a message of a.b.Fam.c looks
            // up family Fam and adds its description when that is non-empty.
            if (alert.securityAlarm?.type.equals("AV", ignoreCase = true)) {
                if (!alert.securityAlarm?.file.isNullOrEmpty()) {
                    items.add(
                        RouterInfo(
                            title = context.getString(AlertStrings.threatLabel),
                            subtitle = alert.securityAlarm?.file ?: "",
                            icon = DrawableIds.threatIcon
                        )
                    )
                }
                // The top virus whose family the alarm's message names (third dot segment, exact match).
                topViruses?.virusInfos?.find { it.virusFamilyName == alert.securityAlarm?.message?.split(".")?.getOrNull(2) }
                    ?.description?.takeIf { it.isNotEmpty() }
                    ?.let { items.add(RouterInfo(context.getString(StringIds.virusLabel), it, DrawableIds.threatIcon)) }
            }
            // Security details come last, after any AV rows, under the security details label.
            if (!alert.securityAlarm?.details.isNullOrEmpty()) {
                items.add(
                    RouterInfo(
                        title = context.getString(AlertStrings.securityDetailsLabel),
                        subtitle = alert.securityAlarm?.details ?: "",
                        icon = DrawableIds.detailsIcon
                    )
                )
            }
        }
        return items
    }

    /**
     * Without a deviceId this always reports true. With one, it is true only when the device is
     * offline while connected2network is set. The smart cast on thingsDeviceDetails relies on it
     * being a val.
     */
    fun hasNoThingsDevice(): Boolean {
        return if (thingsDeviceDetails?.deviceId != null) {
            !thingsDeviceDetails.online && thingsDeviceDetails.connected2network
        } else {
            true
        }
    }

    /**
     * The people list is used only when CIEP is installed and the first CIEP referrer is not
     * smarttown; getDeviceItems and isProfileV2 both depend on this.
     */
    fun isPeopleListAvailable(): Boolean {
        return dashboardResponse?.ciepInstalled == true && isSmartTownOnly()
    }

    /**
     * Gives true when the CIEP referrer list is null or empty, or when it starts with anything
     * other than smarttown; only a first referrer equal to smarttown, ignoring case, gives false.
     * The null case works because the nullable String equals returns false for a null receiver
     * compared with a non-null string.
     */
    fun isSmartTownOnly(): Boolean {
        val referrer = dashboardResponse?.ciepReferrer
        if (referrer != null && referrer.size == 0) {
            return true
        }
        return !referrer?.get(0).equals("smarttown", true)
    }

    /**
     * Gives the same results as isSmartTownOnly: true unless the first CIEP referrer equals
     * smarttown, ignoring case.
     */
    fun isNotSmartTownDevices(): Boolean {
        val referrers = dashboardResponse?.ciepReferrer
        return if (!referrers.isNullOrEmpty()) {
            !referrers[0].equals("smarttown", true)
        } else {
            true
        }
    }

    /**
     * Maps each notification setting to AlertTypesSettings and groups the results by pllGrouping.
     * groupBy keeps groups in the order their first setting appears, and keeps the settings in
     * response order within each group. A missing list or response gives an empty map.
     */
    fun groupByDeviceId(): Map<String, List<AlertTypesSettings>> {
        val list = notificationList?.response?.map { response ->
            AlertTypesSettings(
                category = response.category,
                operation = response.operation,
                pllGrouping = response.pllGrouping,
                displayName = response.displayName,
                isEnabled = response.isEnabled
            )
        } ?: emptyList()
        return list.groupBy { it.pllGrouping }
    }

    // The profile picked for the new-device alert's device and the name and type given to it.
    private var pickedName: String = ""
    private var pickedType: Int = 0

    /**
     * These setters and getters only store and return the picks. pickedName and pickedType are
     * declared in the class body, so the data-class equals, hashCode and copy ignore them, and a
     * copy() starts again with an empty name and type 0.
     */
    fun setDeviceName(value: String) {
        pickedName = value
    }

    fun setDeviceType(value: Int) {
        pickedType = value
    }

    fun selectedDeviceName(): String = pickedName

    fun selectedDeviceType(): Int = pickedType

    /** Profile v2 pages are the people (CIEP) profiles. */
    fun isProfileV2(): Boolean = isPeopleListAvailable()

    /** The phone is on the home router's network. */
    fun isOnHomeNetwork(): Boolean = isBradavoDevice

    /** The alert's device has an address this phone's can be compared with. */
    fun isOwnDeviceCheck(): Boolean = !thingsDeviceDetails?.ipAddress.isNullOrEmpty()

    /** More than one router on the map means the network has Wi-Fi extenders. */
    fun hasWifiExtender(): Boolean = routerMapResponse.routers.size > 1

    /**
     * Checks WIFI_PROXIMITY against the first router on the map only; with no routers, the empty
     * model string is looked up instead.
     */
    fun isWifiProximityEnabled(): Boolean =
        hasDeviceFeature(routerMapResponse.routers.firstOrNull()?.modelNumber ?: "", "WIFI_PROXIMITY")

    /** The device types seen on the network, for the new device's type. */
    fun deviceTypes(): List<Int> = routerMapResponse.routers.flatMap { it.devices }.map { it.type }.distinct()
}
