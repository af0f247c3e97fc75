package dashboard

import app.network.error.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App-wide store (a Koin single) for the network selected on the My Network page: its Wi-Fi
 * details, shared by the share action, and the equipment request result.
 */
class DashboardStore {
    private val equipmentResult = MutableStateFlow<Result<*>>(Result.Initial())
    val equipmentState: StateFlow<Result<*>> = equipmentResult.asStateFlow()

    var wifiDetails = WifiDetails()

    var selectedNetworkId: String = ""
        private set

    fun setSelectedNetworkId(networkId: String) {
        selectedNetworkId = networkId
    }

    /** Start and end time of a scheduled network, in milliseconds. */
    data class Schedule(val startTime: Long = 0L, val endTime: Long = 0L)

    /** networkType 1 is a guest network, 2 a secondary one; securityType 0 is open. */
    data class WifiDetails(
        val networkType: Int = 0,
        val hasNoSchedule: Boolean = true,
        val schedule: Schedule = Schedule(),
        val ssid: String = "",
        val securityType: Int = 0,
        val password: String = "",
    )
}
