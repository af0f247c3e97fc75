/*
 * Turns one alert, picked from a fetched alert list by its id, into the text, icon and label/value
 * rows of an alert details screen. toUiModel finds the alert and hands it to separate helpers for
 * the icon, name, title, message, description and promo links. Each helper branches on the alert
 * type (PARENTAL_ALARM, SECURITY_ALARM or anything else) and then on the alarm's own sub-type or
 * action, reading localized text from the passed Context. getDetailRows repeats the same lookup on
 * its own to build the rows, and the virus description is matched against the topViruses list. No
 * state changes after construction, so the public methods can be called in any order.
 */
package alert.ui

import alerts.model.AlertModel
import alerts.model.AlertsResponse
import alerts.model.TopVirusInfoResponse
import app.model2.AlertDetailModel
import app.model2.RouterInfo
import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import resources.AlertIcons
import resources.ValidationStrings
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import datetime.DateAndTimeFormat
import java.util.Locale

/**
 * An empty alertId means nothing is selected, and a null alertsListResponse makes every lookup
 * fail. In both cases the public methods return empty or placeholder results instead of throwing.
 */
data class AlertDetailsUiModel(
    private val isBradavoDevice: Boolean = true,
    private val alertId: String = "",
    private val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    val topViruses: TopVirusInfoResponse? = TopVirusInfoResponse(),
    private val dateAndTimeFormat: DateAndTimeFormat?,
    private val featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    private val routerMapResponse: DashboardRouterMapModel = DashboardRouterMapModel(),
    private val routerModelsResponse: DashboardMenuListModel = DashboardMenuListModel(),
    private val alertsListResponse: AlertsResponse? = null,
)  {

    /**
     * A null type compares unequal and gives false, so an alert without a type never offers the
     * trusted-list action.
     */
    private fun isSecurityAlarm(type: String?): Boolean {
        return type.equals("SECURITY_ALARM", ignoreCase = true)
    }

    // Description of the virus family named in the selected alert's security message
    private fun getTopVirusName(): String {
        // Looks the alert up again through getSelectedAlert instead of taking it as an argument.
        // The result is empty when there is no security alarm, no message, no virus list or no
        // family name equal to the message's third dot segment.
        return getSelectedAlert().securityAlarm?.let { securityAlarm ->
            securityAlarm.message?.let { message ->
                topViruses?.virusInfos?.find { virus ->
                    getLastDotSegment(message) == virus.virusFamilyName
                }?.description
            }
        } ?: ""
    }

    // Third dot-separated segment, or empty when there is none
    private fun getLastDotSegment(input: String): String {
        // For example, "a.b.c.d" splits into four parts and yields "c". "a.b" has no index 2 and
        // yields "". A message without dots never matches any family.
        val segments = input.split(".")
        return segments.getOrNull(2) ?: ""
    }

    /**
     * Builds the main sentence of the details screen. Parental alarms use the app or web domain
     * with a logged prefix or an action suffix, security alarms use the url or message followed by
     * an action phrase, and every other type shows the alert's raw text.
     */
    private fun buildAlertMessage(alert: AlertModel, context: Context): String {
        return when {
            alert.type.equals(
                "PARENTAL_ALARM",
                ignoreCase = true
            ) -> {
                // A missing parental action becomes "", so it falls through to the non-LOGGED
                // branch below.
                val action = alert.parentalAlarm?.action ?: "";
                when {
                    action.equals("LOGGED", ignoreCase = true) -> {
                        // These returns leave the whole function at once, not just the when
                        // expression. For LOGGED alerts, WCF and KF name the web domain and every
                        // other sub-type names the app.
                        return if (!alert.parentalAlarm?.type.equals(
                                "WCF",
                                ignoreCase = true
                            ) &&
                            !alert.parentalAlarm?.type.equals("KF", ignoreCase = true)
                        ) {
                            context.getString(ValidationStrings.PARENTAL_LOGGED_PREFIX) + " " + alert.parentalAlarm?.appName
                        } else {
                            context.getString(ValidationStrings.PARENTAL_LOGGED_PREFIX) + " " + alert.parentalAlarm?.webDomain
                        }
                    }

                    else -> {
                        // Only AVC puts the app name before the suffix and AVC-TL uses its own
                        // format string. WCF, KF, DOH and any unknown sub-type all use the web
                        // domain followed by the suffix.
                        var message = ""
                        val string = context.getString(ValidationStrings.PARENTAL_ACTION_SUFFIX)
                        when {
                            alert.parentalAlarm?.type.equals(
                                "WCF",
                                ignoreCase = true
                            ) -> message =
                                alert.parentalAlarm?.webDomain + " " + string

                            alert.parentalAlarm?.type.equals(
                                "KF",
                                ignoreCase = true
                            ) -> message =
                                alert.parentalAlarm?.webDomain + " " + string

                            // The format string receives the app name as its only argument.
                            alert.parentalAlarm?.type.equals(
                                "AVC-TL",
                                ignoreCase = true
                            ) -> message =
                                String.format(
                                    context.getString(ValidationStrings.PARENTAL_AVC_TL_FORMAT),
                                    alert.parentalAlarm?.appName
                                )

                            alert.parentalAlarm?.type.equals(
                                "DOH",
                                ignoreCase = true
                            ) -> message =
                                alert.parentalAlarm?.webDomain + " " + string

                            alert.parentalAlarm?.type.equals(
                                "AVC",
                                ignoreCase = true
                            ) -> message =
                                alert.parentalAlarm?.appName + " " + string

                            else -> message =
                                alert.parentalAlarm?.webDomain + " " + string
                        }
                        return message
                    }
                }
            }

            alert.type.equals("SECURITY_ALARM", ignoreCase = true) -> {
                val action = alert.securityAlarm?.action ?: "";
                // Each branch starts with a space because the text is appended to the url or
                // message. BLOCK and LOG use single suffixes, and REMOVE uses the prefix with the
                // removed word and a closing dot. Any other action appears lowercased, for example
                // "QUARANTINE" gives " <prefix> quarantine.".
                val message =
                    if (action.equals("BLOCK", ignoreCase = true)) " ${
                        context.getString(
                            ValidationStrings.SECURITY_BLOCK_SUFFIX
                        )
                    }" else if (action.equals(
                            "REMOVE",
                            ignoreCase = true
                        )
                    ) " ${context.getString(ValidationStrings.SECURITY_ACTION_PREFIX)} ${
                        context.getString(
                            ValidationStrings.SECURITY_REMOVED
                        )
                    }." else if (action.equals(
                            "LOG",
                            ignoreCase = true
                        )
                    ) " ${context.getString(ValidationStrings.SECURITY_LOG_SUFFIX)}" else " ${
                        context.getString(ValidationStrings.SECURITY_ACTION_PREFIX)
                    } ${action.lowercase(Locale.getDefault())}."
                // Web-guard style WG alarms lead with the url. All other security sub-types,
                // including a null one, lead with the alarm message.
                if (alert.securityAlarm?.type.equals(
                        "WG",
                        ignoreCase = true
                    )
                ) {
                    alert.securityAlarm?.url + message
                } else {
                    alert.securityAlarm?.message + message
                }
            }

            else -> {
                // Types other than parental and security show only the free-text field, or "" when
                // it is null.
                alert.text ?: ""
            }
        }
    }

    /**
     * Returns an icon constant from AlertIcons, with DEFAULT for a null or unrecognised type.
     */
    private fun getAlertCategory(type: String?): Int {
        return when {
            type.equals(
                "PARENTAL_ALARM",
                ignoreCase = true
            ) -> {
                AlertIcons.PARENTAL
            }

            type.equals("SECURITY_ALARM", ignoreCase = true) -> {
                AlertIcons.SECURITY
            }
            else -> AlertIcons.DEFAULT
        }
    }

    /**
     * Supplies the secondary explanatory text under the main message. Security alarms choose by
     * sub-type, parental alarms share one text, and all other types get "".
     */
    private fun getAlertDescription(alert: AlertModel, context: Context): String {
        return when {
            alert.type.equals("SECURITY_ALARM", ignoreCase = true) -> {
                when {
                    alert.securityAlarm?.type?.equals(
                        "AV",
                        ignoreCase = true
                    ) == true -> {
                        // An empty name means no virus family matched, so only the generic AV text
                        // is shown. Otherwise the name comes first, followed by a blank line.
                        val virusName = getTopVirusName()
                        if (virusName == "") {
                            context.getString(ValidationStrings.SECURITY_AV_DESCRIPTION)
                        } else {
                            virusName + "\n\n" + context.getString(ValidationStrings.SECURITY_AV_DESCRIPTION)
                        }
                    }

                    alert.securityAlarm?.type?.equals(
                        "IPS",
                        ignoreCase = true
                    ) == true -> {
                        context.getString(ValidationStrings.SECURITY_IPS_DESCRIPTION)
                    }

                    else -> context.getString(ValidationStrings.SECURITY_DEFAULT_DESCRIPTION)
                }
            }

            alert.type.equals("PARENTAL_ALARM", ignoreCase = true) -> {
                context.getString(ValidationStrings.PARENTAL_DESCRIPTION)
            }

            else -> ""
        }
    }

    private fun getAlertTitle(alert: AlertModel, context: Context): String {
        return when {
            alert.type.equals("SECURITY_ALARM", ignoreCase = true) -> {
                when {
                    // These sub-type comparisons are case-sensitive, so an "av" sub-type gets the
                    // default security title. In the parental branch AVC and AVC-TL share the app
                    // title.
                    alert.securityAlarm?.type.equals("AV") -> {
                        context.getString(ValidationStrings.SECURITY_AV_TITLE)
                    }

                    alert.securityAlarm?.type.equals("IPS") -> {
                        context.getString(ValidationStrings.SECURITY_IPS_TITLE)
                    }

                    else -> {
                        context.getString(ValidationStrings.SECURITY_DEFAULT_TITLE)
                    }
                }
            }

            alert.type.equals("PARENTAL_ALARM", ignoreCase = true) -> {
                when {
                    alert.parentalAlarm?.type.equals("AVC") -> {
                        context.getString(ValidationStrings.PARENTAL_APP_TITLE)
                    }

                    alert.parentalAlarm?.type.equals("AVC-TL") -> {
                        context.getString(ValidationStrings.PARENTAL_APP_TITLE)
                    }

                    alert.parentalAlarm?.type.equals("WCF") -> {
                        context.getString(ValidationStrings.PARENTAL_WCF_TITLE)
                    }

                    else -> {
                        context.getString(ValidationStrings.PARENTAL_DEFAULT_TITLE)
                    }
                }
            }

            else -> ""
        }
    }

    /**
     * Gives the alert's headline name. Known types map to localized names, and unknown types are
     * turned into readable text from the type string itself.
     */
    private fun getAlertName(alert: AlertModel, context: Context): String {
        val type = alert.type ?: ""
        return when {
            type.isEmpty() -> ""
            // STATION_NEW and PARENTAL_ALARM are matched in exact case only. Other spellings such
            // as "station_new" reach the generic branch and become "Station new".
            type == "STATION_NEW" -> {
                context.getString(ValidationStrings.ALERT_NAME_STATION_NEW)
            }
            type.equals("APP_INSTALL", ignoreCase = true) -> {
                context.getString(ValidationStrings.ALERT_NAME_APP_INSTALL)
            }
            type.equals("APP_UNINSTALL", ignoreCase = true) -> {
                context.getString(ValidationStrings.ALERT_NAME_APP_UNINSTALL)
            }
            type.equals("emesh_state", ignoreCase = true) -> {
                context.getString(ValidationStrings.ALERT_NAME_EMESH_STATE)
            }
            // The PROMO_ prefix check has to come before the generic branch, or every promo type
            // would be rendered from its raw string.
            type.uppercase().startsWith("PROMO_") -> {
                context.getString(ValidationStrings.ALERT_NAME_PROMO)
            }
            type.equals("SECURITY_ALARM", ignoreCase = true) -> {
                context.getString(ValidationStrings.ALERT_NAME_SECURITY)
            }
            type.equals("speedtest", ignoreCase = true) -> {
                context.getString(ValidationStrings.ALERT_NAME_SPEED_TEST)
            }
            type == "PARENTAL_ALARM" -> {
                // Parental alarms whose action is LOGGED get their own name. Any other action,
                // including null, gets the general parental name.
                if (alert.parentalAlarm?.action.equals(
                        "LOGGED",
                        ignoreCase = true
                    )
                ) {
                    context.getString(ValidationStrings.ALERT_NAME_PARENTAL_LOGGED)
                } else {
                    context.getString(ValidationStrings.ALERT_NAME_PARENTAL)
                }
            }
            // For example, "WIFI_DOWN" becomes "wifi_down", then "wifi down", then "Wifi down". A
            // single-character type is simply uppercased by the else branch.
            type.length > 1 -> {
                type.lowercase(Locale.ROOT)
                    .replace("_", " ")
                    .replaceFirstChar { it.uppercase(Locale.ROOT) }
            }
            else -> type.uppercase(Locale.ROOT)
        }
    }



    /**
     * For promo types this returns the alert's imageUrl, which toUiModel passes on as
     * promoImageLink. Non-promo alerts get "".
     */
    private fun getPromoCode(alert: AlertModel): String {
        return if (alert.type?.uppercase()?.startsWith("PROMO_") == true) {
            alert.imageUrl ?: ""
        } else {
            ""
        }
    }

    /**
     * For promo types this returns the alert's targetUrl, which toUiModel passes on as
     * promoWebLink. Non-promo alerts get "".
     */
    private fun getPromoLabel(alert: AlertModel): String {
        return if (alert.type?.uppercase()?.startsWith("PROMO_") == true) {
            alert.targetUrl ?: ""
        } else {
            ""
        }
    }

    /**
     * Returns an empty list when the alert is not found. Otherwise the first alert whose notifId
     * equals alertId gives a date/time row followed by type-specific rows.
     */
    fun getDetailRows(context: Context): List<RouterInfo> {
        val alert = alertsListResponse?.datas?.find { it.notifId.equals(alertId) }
            ?: return emptyList()
        val items = mutableListOf<RouterInfo>()

        // The date/time row is always present and always first. Its value is "" when no formatter
        // was supplied.
        items.add(RouterInfo(context.getString(ValidationStrings.LABEL_DATE_TIME), dateAndTimeFormat?.dateTimeFormat?.format(alert.timestamp)?.toString() ?: ""))

        // Parental rows appear in this order: profile, then device, app or website according to
        // sub-type, then category. Each row is added only when its value is non-empty. AVC-TL
        // shows only the app.
        if (alert.type.equals("PARENTAL_ALARM", ignoreCase = true)) {
            if (!alert.parentalAlarm?.profileName.isNullOrEmpty()) {
                items.add(RouterInfo(context.getString(ValidationStrings.LABEL_PROFILE), alert.parentalAlarm?.profileName ?: ""))
            }
            if (alert.parentalAlarm?.type.equals("AVC", ignoreCase = true)) {
                if (!alert.parentalAlarm?.targetStaName.isNullOrEmpty()) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_DEVICE), alert.parentalAlarm?.targetStaName ?: ""))
                }
                if (!alert.parentalAlarm?.appName.isNullOrEmpty()) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_APP), alert.parentalAlarm?.appName ?: ""))
                }
            } else if (alert.parentalAlarm?.type.equals("WCF", ignoreCase = true)) {
                if (!alert.parentalAlarm?.targetStaName.isNullOrEmpty()) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_DEVICE), alert.parentalAlarm?.targetStaName ?: ""))
                }
                if (!alert.parentalAlarm?.webDomain.isNullOrEmpty()) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_WEBSITE), alert.parentalAlarm?.webDomain ?: ""))
                }
            } else if (alert.parentalAlarm?.type.equals("AVC-TL", ignoreCase = true)) {
                if (!alert.parentalAlarm?.appName.isNullOrEmpty()) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_APP), alert.parentalAlarm?.appName ?: ""))
                }
            } else {
                if (!alert.parentalAlarm?.targetStaName.isNullOrEmpty()) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_DEVICE), alert.parentalAlarm?.targetStaName ?: ""))
                }
                if (!alert.parentalAlarm?.webDomain.isNullOrEmpty()) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_WEBSITE), alert.parentalAlarm?.webDomain ?: ""))
                }
            }
            if (!alert.parentalAlarm?.categoryName.isNullOrEmpty()) {
                items.add(RouterInfo(context.getString(ValidationStrings.LABEL_CATEGORY), alert.parentalAlarm?.categoryName ?: ""))
            }
        } else if (alert.type.equals("SECURITY_ALARM", ignoreCase = true)) {
            // Security rows appear in this order: profile, source IP, device, URL, action, file
            // and category. As above, each row is skipped when its value is null or empty.
            if (!alert.securityAlarm?.profileName.isNullOrEmpty()) {
                items.add(RouterInfo(context.getString(ValidationStrings.LABEL_PROFILE), alert.securityAlarm?.profileName ?: ""))
            }
            if (!alert.securityAlarm?.sourceIp.isNullOrEmpty()) {
                items.add(RouterInfo(context.getString(ValidationStrings.LABEL_SOURCE_IP), alert.securityAlarm?.sourceIp ?: ""))
            }
            if (!alert.securityAlarm?.targetStaName.isNullOrEmpty()) {
                items.add(RouterInfo(context.getString(ValidationStrings.LABEL_DEVICE), alert.securityAlarm?.targetStaName ?: ""))
            }
            if (!alert.securityAlarm?.url.isNullOrEmpty()) {
                items.add(RouterInfo(context.getString(ValidationStrings.LABEL_URL), alert.securityAlarm?.url ?: ""))
            }
            // BLOCK and REMOVE are shown as localized words. Any other non-empty action, for
            // example "LOG", is shown exactly as received.
            if (!alert.securityAlarm?.action.isNullOrEmpty()) {
                if (alert.securityAlarm?.action.equals("BLOCK", ignoreCase = true)) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_ACTION), context.getString(ValidationStrings.VALUE_BLOCKED)))
                } else if (alert.securityAlarm?.action.equals("REMOVE", ignoreCase = true)) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_ACTION), context.getString(ValidationStrings.VALUE_REMOVED)))
                } else {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_ACTION), alert.securityAlarm?.action ?: ""))
                }
            }
            // The file row is added only for AV sub-types, matched in any case.
            if (alert.securityAlarm?.type.equals("AV", ignoreCase = true)) {
                if (!alert.securityAlarm?.file.isNullOrEmpty()) {
                    items.add(RouterInfo(context.getString(ValidationStrings.LABEL_FILE), alert.securityAlarm?.file ?: ""))
                }
            }
            if (!alert.securityAlarm?.categoryName.isNullOrEmpty()) {
                items.add(RouterInfo(context.getString(ValidationStrings.LABEL_CATEGORY), alert.securityAlarm?.categoryName ?: ""))
            }
        }

        return items
    }

    /**
     * Never returns null. When nothing is selected or no alert matches, an empty AlertModel stands
     * in, so callers that read its fields get the default values.
     */
    fun getSelectedAlert(): AlertModel {
        if (alertId.isEmpty()) return AlertModel()

        val alert = alertsListResponse?.datas?.find { it.notifId.equals(alertId) }
        return alert ?: AlertModel()
    }

    fun toUiModel(context: Context): AlertDetailModel {
        // This placeholder, with the default icon and empty texts, is returned both when nothing
        // is selected and when the id is not in the list.
        if (alertId.isEmpty()) {
            return AlertDetailModel(AlertIcons.DEFAULT, "", "", "", "")
        }

        val alert = alertsListResponse?.datas?.find { it.notifId.equals(alertId) }
            ?: return AlertDetailModel(AlertIcons.DEFAULT, "", "", "", "")

        // All fields are derived from the same found alert. The promo links are empty unless the
        // type starts with PROMO_, and the trusted-list flag is true only for security alarms.
        return AlertDetailModel(
            icon = getAlertCategory(alert.type),
            type = getAlertName(alert,context),
            subType = getAlertTitle(alert, context),
            description = buildAlertMessage(alert,context),
            subDescription = getAlertDescription(alert,context),
            promoWebLink = getPromoLabel(alert),
            promoImageLink = getPromoCode(alert),
            canAddToTrustedList = isSecurityAlarm(alert.type)
        )
    }
}
