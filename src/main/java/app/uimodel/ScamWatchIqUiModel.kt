/*
 * Holds the data behind a scam-watch screen and turns it into list rows. getMonitoringMailItems
 * joins each subscriber alert in monitoringMailDetail with its entry in alertDetailResponseInMap
 * by alert key. getDismissedAlertItems flattens dismissed alerts into one row per breached email.
 * The remaining getters read flags and configs. The three mutable string lists start empty until
 * loadStrings fills them from resources. Text timestamps pass through formatDateTime, while
 * second-based values are multiplied to milliseconds for formatMillis.
 */
package app.uimodel

import android.content.Context
import app.breach.BreachAlertDetail
import com.bradavo.home.model.DashboardResponseModel
import model.Config
import model.ConfigShortcut
import model.MonitoringMailBreachDetail as MailBreachDetail
import model.MonitoringMailList as MailRecipientList
import model.ScamWatchIQAccountDetail
import model.ScamWatchIQBreachAlertList
import app.resources.ResourceIds2
import settings.model.SupportModel
import app.res.dimens.StringIds
import datetime.DateAndTimeFormat

data class ScamWatchIqUiModel(
    val monitoringMailList: MailRecipientList? = MailRecipientList(),
    val scamWatchIqDataResponse: List<ScamWatchIqData>? = emptyList(),
    var specialistResponse: List<String>? = emptyList(),
    var preventResponse: List<String>? = emptyList(),
    var additionalInfoList: List<String>? = emptyList(),
    val dashBoardResponse: DashboardResponseModel = DashboardResponseModel(),
    val monitoringMailDetail: MailBreachDetail? = MailBreachDetail(),
    val alertDetailResponseInMap: Map<String, BreachAlertDetail> = linkedMapOf(),
    val dateAndTimeFormat: DateAndTimeFormat? = null,
    val dismissedAlertList: ScamWatchIQBreachAlertList? = ScamWatchIQBreachAlertList(),
    val scamWatchIQAccountDetail: ScamWatchIQAccountDetail? = ScamWatchIQAccountDetail(),
    val configShortcut: ConfigShortcut=ConfigShortcut(),
    val settingSupportList: SupportModel? = SupportModel()

)  {


    /**
     * Swaps the "T" separator for a space and drops "Z" so the pattern from
     * DateAndTimeFormat.dateFormat() can parse the text. Any parse exception, a null parse result
     * (thrown by !! and caught here), or a null dateAndTimeFormat yields "".
     */
    private fun formatDateTime(dateTimeStr: String): String {
        return try {
            val cleaned = dateTimeStr.replace("T", " ").replace("Z", "")
            val date = DateAndTimeFormat.dateFormat().parse(cleaned)!!
            dateAndTimeFormat?.formatDate(date) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Gives one row per subscriber alert, in the source order. An alert with no entry in the map
     * still gets a row: its text fields are "", and both dates are formatted from 0 rather than
     * left empty.
     */
    fun getMonitoringMailItems(): List<BreachAlertList> {
        val items = mutableListOf<BreachAlertList>()

        monitoringMailDetail?.subscriberAlerts?.forEach {
            val dateCreated = formatDateTime(it.dateAlertCreated)
            val alertKey = it.alertKey

            val detail = alertDetailResponseInMap[it.alertKey]
            val description = detail?.description ?: ""
            val recommendations = detail?.vendorMetadata?.source?.getRecommendations() ?: ""
            val whatHappened = detail?.whatWasExposed?.joinToString("\n") ?: ""
            // dateFound and dateOccurred are in seconds, so 1700000000 becomes 1700000000000 ms
            // before formatting. When dateAndTimeFormat is null, the result is "".
            val dateFound = dateAndTimeFormat?.formatMillis((detail?.dateFound ?: 0) * 1000L) ?: ""
            val dateOccurred = dateAndTimeFormat?.formatMillis((detail?.dateOccurred ?: 0) * 1000L) ?: ""
            val source = detail?.source ?: ""
            val monitoringType = detail?.monitoringType ?: ""

            // The arguments are positional, so their order must match AlertDetail's constructor.
            // getAlertDetail builds the same object with named arguments.
            val alertDetail = AlertDetail(
                description,
                recommendations,
                dateFound,
                dateOccurred,
                whatHappened,
                source,
                monitoringType
            )

            items.add(BreachAlertList(dateCreated, alertKey, alertDetail = alertDetail))
        }

        return items
    }


    /**
     * Uses the same field mapping as each row of getMonitoringMailItems, but for a single key. An
     * unknown key gives empty text and dates formatted from 0.
     */
    fun getAlertDetail(alertKey: String): AlertDetail {
        val detail = alertDetailResponseInMap[alertKey]
        return AlertDetail(
            whatHappened = detail?.description ?: "",
            whatThisMean = detail?.vendorMetadata?.source?.getRecommendations() ?: "",
            noticedDate = dateAndTimeFormat?.formatMillis((detail?.dateFound ?: 0) * 1000L) ?: "",
            occurredDate = dateAndTimeFormat?.formatMillis((detail?.dateOccurred ?: 0) * 1000L) ?: "",
            whatExposed = detail?.whatWasExposed?.joinToString("\n") ?: "",
            sourceOfBreach = detail?.source ?: "",
            monitoringType = detail?.monitoringType ?: ""
        )
    }



    /**
     * Emits one row per breached email inside each alert, so an alert with two emails gives two
     * rows sharing its key and date. An alert with no emails gives no rows.
     */
    fun getDismissedAlertItems(): List<DismissedBreachData> {
        val items = mutableListOf<DismissedBreachData>()

        dismissedAlertList?.subscriberAlerts?.forEach { alert ->
            alert.breachedEmailMonitorings.forEach { monitoring ->
                val alertKey = alert.alertKey
                val dateOccurred = formatDateTime(alert.dateOccurred)
                items.add(
                    DismissedBreachData(
                        monitoringEmail = monitoring.value,
                        date = dateOccurred,
                        alertKey = alertKey
                    )
                )
            }
        }

        return items
    }
    /**
     * Returns null, not an empty list, when the list or its emails are null. Each row is built
     * positionally from key, breach count, value and status.
     */
    fun getMonitoringMailOptions(): List<ScamWatchIqData>? {
        return monitoringMailList?.emails?.map {
            ScamWatchIqData(
                it.monitoringKey,
                it.breachCount,
                it.value,
                it.status
            )
        }
    }

    /**
     * Returns the first config whose configType equals "support", ignoring case. It returns null
     * when configs is null or nothing matches.
     */
    fun findSupportItem(context: Context): Config? {
        configShortcut.configs?.let { list ->
            return list.firstOrNull {
                it.configType.equals("support", ignoreCase = true)
            }
        }
        return null
    }
    /**
     * Only the first referrer is checked. A null or empty list counts as not matching, so the
     * result is true.
     */
    fun isNotSmartTown(): Boolean {
        val ciepReferrer = dashBoardResponse.ciepReferrer
        return ciepReferrer.isNullOrEmpty() || !ciepReferrer[0].equals("smarttown", ignoreCase = true)
    }

    /**
     * A missing account detail or flag counts as false. This check reads scamProEnabled, while
     * hasAccountAlerts reads scamProEntitled.
     */
    fun hasAccountFeature(): Boolean = scamWatchIQAccountDetail?.scamProEnabled ?: false

    fun hasAccountAlerts(): Boolean = scamWatchIQAccountDetail?.scamProEntitled ?: false


    /**
     * Replaces the three lists on this instance with 5, 4 and 6 resource strings, in display
     * order. Reading them before this call gives empty lists.
     */
    fun loadStrings(context: Context) {
         specialistResponse =listOf(
             context.getString(ResourceIds2.resIdLowerV4),
             context.getString(ResourceIds2.resIdLowerW4),
             context.getString(ResourceIds2.resIdLowerX4),
             context.getString(ResourceIds2.resIdLowerY4),
             context.getString(ResourceIds2.resIdLowerZ4)
        )
        preventResponse =listOf(
            context.getString(StringIds.resIdLowerW0),
            context.getString(ResourceIds2.resIdUpperP3),
            context.getString(ResourceIds2.resIdUpperQ3),
            context.getString(ResourceIds2.resIdUpperR3)
        )
        additionalInfoList=listOf(
            context.getString(ResourceIds2.resIdLowerR),
            context.getString(ResourceIds2.resIdLowerS),
            context.getString(ResourceIds2.resIdLowerT),
            context.getString(ResourceIds2.resIdLowerU),
            context.getString(ResourceIds2.resIdLowerV),
            context.getString(ResourceIds2.resIdLowerW)
        )

    }
}
