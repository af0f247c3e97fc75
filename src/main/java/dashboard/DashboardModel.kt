package dashboard

import android.content.Context
import androidx.compose.ui.graphics.Color
import app.bridge.HomeAction
import app.model2.Network
import app.mynetwork.EquipmentListModel
import com.bradavo.home.model.DashboardResponseModel
import model.Config
import model.ConfigShortcut
import model.DashboardRouterMapModel
import people.model.PeopleListModel
import people.model.Profile
import settings.model.SupportModel

/**
 * What the dashboard page shows, kept as the responses the collectors store: the dashboard, the
 * router map, the people, the equipment, the support contacts and the shortcut configs.
 */
data class DashboardModel(
    val dashboard: DashboardResponseModel? = null,
    val routerMap: DashboardRouterMapModel? = null,
    val people: PeopleListModel? = null,
    val equipment: List<EquipmentListModel> = emptyList(),
    val support: SupportModel? = null,
    val configShortcut: ConfigShortcut = ConfigShortcut(),
    val networks: List<Network> = emptyList(),
    val resumeFlowEnabled: Boolean = false,
    val deviceStatusMap: Map<String, Boolean> = emptyMap()
) {
    data class Summary(val count: Int)
    data class Provider(val name: String)
    data class SupportInfo(val provider: Provider)
    data class ContactDetails(val phone: String, val email: String, val website: String, val address: String)

    fun getGreeting(context: Context): CharSequence = dashboard?.user?.firstName ?: ""

    // Switching networks needs more than one router in the map.
    fun isNetworkSwitchAvailable(): Boolean = (routerMap?.routers?.size ?: 0) > 1

    fun getSubtitle(context: Context): String = dashboard?.status ?: ""

    fun isRouterOnline(): Boolean = dashboard?.status.equals("online", ignoreCase = true)

    // How many routers the map holds; null until the map is loaded.
    fun getSummary(): Summary? = routerMap?.routers?.let { Summary(it.size) }

    fun getQuickActions(context: Context): List<HomeAction> = HomeAction.entries

    fun getPeople(context: Context): List<Profile> = people?.profiles.orEmpty()

    fun getPeopleSummary(context: Context): String = getPeople(context).joinToString(", ") { it.name.orEmpty() }

    fun getNetworkCards(
        context: Context,
        isGuest: Boolean,
        secondaryName: String,
        primaryName: String,
        accent: Color,
        colors: Any
    ): List<Network> = networks.map {
        when {
            it.isPrimary && primaryName.isNotEmpty() -> it.copy(name = primaryName)
            !it.isPrimary && secondaryName.isNotEmpty() -> it.copy(name = secondaryName)
            else -> it
        }
    }

    fun getSubscription(): Config? =
        configShortcut.configs?.firstOrNull { it.configType.equals("subscription", ignoreCase = true) }

    fun getProfileResponse(): PeopleListModel? = people

    fun isResumeFlowEnabled(): Boolean = resumeFlowEnabled

    fun getSupportInfo(context: Context): SupportInfo? =
        support?.let { SupportInfo(Provider(dashboard?.emailId.orEmpty().substringAfter('@', ""))) }

    fun getContactDetails(): ContactDetails? = support?.let {
        ContactDetails(it.supportPhoneNumber.orEmpty(), it.supportEmail.orEmpty(), it.supportUrl.orEmpty(), "")
    }

    fun getEquipmentList(): List<EquipmentListModel> = equipment

    fun buildEquipmentList(): List<EquipmentListModel> = equipment
}

/** The networks offered in the share Wi-Fi sheet and the password of the one picked. */
data class WifiNetworksModel(
    val networks: List<Network> = emptyList(),
    val password: String = ""
) {
    // The id the passphrase call takes for a network: its event id, or the id given when no network has it.
    fun buildShareCode(id: String): String = networks.firstOrNull { it.eventId == id }?.eventId ?: id
}
