/*
 * Turns the dashboard, application, router-map, menu and agent-list responses into the service
 * entries shown on the services screen, each with a display name and an installed or not-installed
 * label. buildServiceList drives the work: it keeps the CIEP and CIES apps that pass the referrer
 * and subscription checks, picks up custom names, and reads the first router's agent list to see
 * what is installed. It then drops keys not visible on any router model in the menu.
 * resolveServiceName and formatServiceLabel turn keys into text through string resources, and no
 * method changes the object's state.
 */
package app.services

import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import datetime.DateAndTimeFormat
import model.DashboardRouterMapModel as Availability
import model.DashboardApplicationResponse as EntryPointHolder
import model.DashboardAvailabilityModel as FeaturesResponse
import model.DashboardMenuListModel as RouterModelsResponse
import model2.RouterAgentListResponse
import app.res.dimens.StringIds
import validation2.swapElements

/**
 * Most responses default to freshly built models, so the checks can run before real data is
 * supplied; dateAndTimeFormat has no default and must always be passed. The agent-list map
 * defaults to a LinkedHashMap, whose insertion order decides which router counts as the first in
 * buildServiceList.
 */
data class ServiceUiModel(
    val networkDashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    val featuresResponse: FeaturesResponse = FeaturesResponse(),
    val routerMapResponse: Availability? = Availability(),
    val routerModelsResponse: RouterModelsResponse = RouterModelsResponse(),
    val applicationIdListResponse: EntryPointHolder? = EntryPointHolder(),
    val mapRouterAgentApplicationList: Map<String, RouterAgentListResponse> = LinkedHashMap(),
    val isBradavoDevice: Boolean = true,
    val dateAndTimeFormat: DateAndTimeFormat?,
    val selectedServiceDetails: Pair<ServiceItem, Boolean> = Pair(ServiceItem(), false),
    val isPIQEnabling: Boolean? = null,
    private val isEIQEnabling: Boolean? = null

    ) {
    /**
     * Gives read access to the private isEIQEnabling flag, returning null when it was never set.
     */
    fun getEiqEnabling(): Boolean? {
        return isEIQEnabling
    }

    fun getPiqEnabling(): Boolean? {
        return isPIQEnabling
    }

    /**
     * A menu entry matches when its model equals routerModel ignoring case and its visible list
     * holds appName exactly; a null routerModel never matches a non-null model.
     */
    private fun matchesRouterModel(routerModel: String?, appName: String?): Boolean {
        return routerModelsResponse.menu.any {
            it.model.equals(routerModel, ignoreCase = true) && it.visible.contains(appName)
        }
    }

    /**
     * Uses a case-sensitive name comparison and returns the first match's id; a null list, no
     * match or a null id all give an empty string.
     */
    fun findServiceValue(serviceKeyName: String): String =
        applicationIdListResponse?.apps?.firstOrNull { app ->
            app.name.equals(serviceKeyName)
        }?.id ?: ""

    /**
     * A CIEP or CIES key in any case gets its custom name, or a string resource when that name is
     * empty; any other key is shown as the key itself.
     */
    private fun resolveServiceName(
        key: String,
        context: Context,
        ciepName: String,
        ciesName: String
    ): String = when {
        key.equals("CIEP", ignoreCase = true) ->
            ciepName.ifEmpty { context.getString(StringIds.ciepFallbackName) }

        key.equals("CIES", ignoreCase = true) ->
            ciesName.ifEmpty { context.getString(StringIds.ciesFallbackName) }

        else -> key
    }

    /**
     * Only the first referrer entry is checked, so the result is false just when that entry is
     * smarttown in any case, and true for a null response or an empty list.
     */
    private fun isNotSmartTown(): Boolean = !(networkDashboardResponse?.ciepReferrer?.isNotEmpty() == true &&
            networkDashboardResponse.ciepReferrer[0].equals("smarttown", ignoreCase = true))

    /**
     * Same referrer test as isNotSmartTown, but a ciepSubscribed of true overrides it: referrer
     * ["SmartTown"] gives false when ciepSubscribed is false and true when it is true.
     */
    private fun isPiqSupported(): Boolean = !(networkDashboardResponse?.ciepReferrer?.isNotEmpty() == true &&
            networkDashboardResponse.ciepReferrer[0].equals("smarttown", ignoreCase = true)) ||
            networkDashboardResponse.ciepSubscribed == true

    /**
     * Counterpart of isNotSmartTown that reads ciesReferrer.
     */
    private fun isNotSmartTownGateway(): Boolean = !(networkDashboardResponse?.ciesReferrer?.isNotEmpty() == true &&
            networkDashboardResponse.ciesReferrer[0].equals("smarttown", ignoreCase = true))

    /**
     * Counterpart of isPiqSupported that reads ciesReferrer and ciesSubscribed.
     */
    private fun isEiqSupported(): Boolean = !(networkDashboardResponse?.ciesReferrer?.isNotEmpty() == true &&
            networkDashboardResponse.ciesReferrer[0].equals("smarttown", ignoreCase = true)) ||
            networkDashboardResponse.ciesSubscribed == true

    /**
     * True when any router's model number matches a menu entry that lists appName.
     */
    private fun isRouterSupported(routerMap: Availability?, appName: String): Boolean {
        return routerMap!!.routers.any { matchesRouterModel(it.modelNumber, appName) }
    }

    fun buildServiceList(context: Context): List<ServiceItem> {
        val tempSubscribedServiceList = mutableListOf<String>()
        val tempSupportedServiceList = mutableListOf<String>()
        val subscribeList = mutableListOf<String>()

        // Only CIEP and CIES names passing their support check enter subscribeList, in their
        // original spelling and order; a repeated name is added again.
        applicationIdListResponse?.apps?.forEach { app ->
            app.name?.let { name ->
                if (name.equals("CIEP", ignoreCase = true) && isPiqSupported()) subscribeList.add(name)
                else if (name.equals("CIES", ignoreCase = true) && isEiqSupported()) subscribeList.add(name)
            }
        }
        var ciepName = ""
        var ciesName = ""
        // When several custom apps share a key, the last one wins, and a null customName resets
        // the name to empty.
        applicationIdListResponse?.customApps?.takeIf { it.isNotEmpty() }?.forEach { app ->
            app.name?.let { name ->
                if (name.equals("CIEP", ignoreCase = true)) ciepName = app.customName ?: ""
                if (name.equals("CIES", ignoreCase = true)) ciesName = app.customName ?: ""
            }
        }
        // Only the first router's agent list decides which services count as installed
        mapRouterAgentApplicationList.entries.toList().forEachIndexed { index, (_, routerAgentList) ->
            val apps = routerAgentList.apps.orEmpty()
            if (apps.isNotEmpty()) {
                val tempSubscribeAppList = mutableListOf<String>()
                apps.forEach { app ->
                    val appName = app.name
                    if (appName.equals("CIEP", ignoreCase = true) || appName.equals("CIES", ignoreCase = true)
                    ) {
                        if (index == 0) {
                            // Counting as installed needs only the ciepReferrer test here;
                            // ciepSubscribed is not consulted, unlike in isPiqSupported.
                            if (appName.equals("CIEP", ignoreCase = true) && isNotSmartTown()) {
                                tempSubscribedServiceList.add(appName!!)
                                tempSubscribeAppList.add(appName)
                            } else if (appName.equals("CIES", ignoreCase = true) && isNotSmartTownGateway()) {
                                tempSubscribedServiceList.add(appName!!)
                                tempSubscribeAppList.add(appName)
                            }
                        }
                    }
                }
                if (index == 0) {
                    if (!tempSubscribeAppList.contains("CIEP") && subscribeList.contains("CIEP")) {
                        if (matchesRouterModel(
                                routerMapResponse?.routers?.getOrNull(index)?.modelNumber, "CIEP"
                            )
                        ) {
                            tempSupportedServiceList.add("CIEP")
                        }
                    }
                    if (!tempSubscribeAppList.contains("CIES") && subscribeList.contains("CIES")) {
                        if (matchesRouterModel(
                                routerMapResponse?.routers?.getOrNull(index)?.modelNumber, "CIES"
                            )
                        ) {
                            tempSupportedServiceList.add("CIES")
                        }
                    }
                }
            } else {
                if (index == 0) {
                    if (subscribeList.contains("CIEP")) {
                        if (matchesRouterModel(
                                routerMapResponse?.routers?.getOrNull(index)?.modelNumber, "CIEP"
                            )
                        ) {
                            tempSupportedServiceList.add("CIEP")
                        }
                    }

                    if (subscribeList.contains("CIES")) {
                        if (matchesRouterModel(
                                routerMapResponse?.routers?.getOrNull(index)?.modelNumber, "CIES"
                            )
                        ) {
                            tempSupportedServiceList.add("CIES")
                        }
                    }
                }
            }
        }

        // Whatever order subscribeList has after this call becomes the order of the returned
        // items, since mapNotNull keeps it.
        subscribeList.swapElements("CIES", "CIEP")

        // A key is dropped when no router in routerMapResponse has a model whose menu entry lists
        // that key in its original spelling.
        val serviceList: List<ServiceItem> = subscribeList.mapNotNull { serviceKey ->
            if (!isRouterSupported(routerMapResponse, serviceKey)) return@mapNotNull null

            val name = resolveServiceName(serviceKey, context, ciepName, ciesName)
            // The case-sensitive check marks a key installed only when the agent list spelled it
            // as the application list did; otherwise it gets the not-installed label.
            if (tempSubscribedServiceList.contains(serviceKey)) {
                ServiceItem(
                    name = name,
                    key = serviceKey,
                    status = context.getString(
                        StringIds.installedServiceLabel
                    )
                )
            } else {
                ServiceItem(
                    name = name,
                    key = serviceKey,
                    status = context.getString(
                        StringIds.notInstalledServiceLabel
                    )
                )
            }
        }


        return serviceList
    }

    /**
     * The bradavoDevice argument decides the label, not the isBradavoDevice property.
     */
    fun formatServiceLabel(value: ServiceItem, bradavoDevice: Boolean, context: Context): String {
        // Both special branches need the flag; any other key, or a false flag, falls through to
        // the generic label, with the name as the format argument.
        return when {
            bradavoDevice && value.key.equals("CIEP", ignoreCase = true) ->
                context.getString(StringIds.ciepValueLabel, value.name)

            bradavoDevice && value.key.equals("CIES", ignoreCase = true) ->
                context.getString(StringIds.ciesValueLabel, value.name)

            else ->
                context.getString(StringIds.serviceValueLabel, value.name)
        }
    }

}
