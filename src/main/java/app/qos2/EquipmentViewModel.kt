/*
 * Loads equipment data over the network into four observable Result holders: router map detail,
 * satellite state, organization device info and device status. Each fetch method first rereads a
 * network flag from stored preferences and returns at once when it is false. Otherwise it launches
 * a coroutine that publishes Loading, calls a repository, reports any Error under an endpoint
 * label, then publishes the result. Set orgId and userId before fetching, because the calls read
 * them.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import app.network.error.Result
import app.network2.ApiClient
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class EquipmentViewModel(private val application: Application) : AuthViewModel(application) {
    var enabled = false
    private val mapRepository = ApiClient(application)
    private val deviceRepository = DashboardRepository(application)
    private val equipmentDetail = MutableStateFlow<Result<*>>(Result.Initial())
    private val apigeeEquipmentDetail = MutableStateFlow<Result<*>>(Result.Initial())
    private val apigeeEquipmentStatus = MutableStateFlow<Result<*>>(Result.Initial())
    private val satelliteState = MutableStateFlow<Result<*>>(Result.Initial())
    /**
     * Starts true, but each fetch overwrites it from preferences, so setNetworkOnline only holds
     * until the next fetch call.
     */
    private val networkFlag = MutableStateFlow(true)
    private val networkState = networkFlag.asStateFlow()

    /**
     * Read by fetchDeviceStatus, fetchDeviceInfo and fetchMapDetail at call time, so changing it
     * later affects only later fetches.
     */
    var orgId = ""
    var userId = ""

    init {
        // Runs after the property initializers above, so the holders already exist; the satellite
        // holder is not passed to the store.
        collectFlowsToStore(
            "EQUIPMENT_DETAIL" to getEquipmentDetail(),
            "APIGEE_EQUIPMENT_DETAIL" to getApigeeEquipmentDetail(),
            "APIGEE_EQUIPMENT_STATUS" to getApigeeEquipmentStatus(),
        )
    }

    private fun isNetworkOnline(): Boolean {
        // The cast throws ClassCastException if the application does not implement
        // IBradavoApplication.
        networkFlag.value = (this.application as IBradavoApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkFlag.value
    }

    fun setNetworkOnline() {
        networkFlag.value = true
    }

    fun getApigeeEquipmentStatus(): StateFlow<Result<*>> {
        return apigeeEquipmentStatus.asStateFlow()
    }

    fun getApigeeEquipmentDetail(): StateFlow<Result<*>> {
        return apigeeEquipmentDetail.asStateFlow()
    }

    fun fetchSatellite() {
        if (!isNetworkOnline())
            return
        viewModelScope.launch {
            satelliteState.value = Result.Loading()
            // first() suspends until the token flow emits, then uses only that one token.
            val tokenResult = profileRepository.tokenFlow().first()
            val result = mapRepository.getDevice(tokenResult.token, userId)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/satellite/get", result)
            }
            // A success or an error both replace Loading, so observers never stay stuck in Loading
            // once the call returns.
            satelliteState.value = result
        }
    }

    fun getEquipmentDetail(): StateFlow<Result<*>> {
        return equipmentDetail.asStateFlow()
    }

    fun getSatelliteState(): StateFlow<Result<*>> {
        return satelliteState.asStateFlow()
    }

    fun getNetworkState(): StateFlow<Boolean> {
        return networkState
    }

    fun fetchDeviceStatus(apigeeToken: String, clientId: String) {
        if (!isNetworkOnline())
            return
        viewModelScope.launch {
            apigeeEquipmentStatus.value = Result.Loading()
            // Unlike the map calls, the token and client id come from the caller, not from
            // profileRepository.
            val result = deviceRepository.fetchDevice(apigeeToken, clientId, orgId)
            if (result is Result.Error) {
                trackApiError("v1/csc/device/status", result)
            }
            apigeeEquipmentStatus.value = result
        }
    }

    fun fetchDeviceInfo(apigeeToken: String, clientId: String, orgId: String) {
        if (!isNetworkOnline())
            return
        viewModelScope.launch {
            apigeeEquipmentDetail.value = Result.Loading()
            // The parameter orgId shadows the property, so the property goes as the third argument
            // and the parameter as the fourth.
            val result = mapRepository.fetchOrgDevice(apigeeToken, clientId, this@EquipmentViewModel.orgId, orgId)
            if (result is Result.Error) {
                trackApiError("v1/csc/device/{orgID}/{SN}/deviceinfo", result)
            }
            apigeeEquipmentDetail.value = result
        }
    }

    fun fetchMapDetail() {
        if (!isNetworkOnline())
            return
        viewModelScope.launch {
            equipmentDetail.value = Result.Loading()
            val tokenResult = profileRepository.tokenFlow().first()
            // The token comes from the profile flow, as in fetchSatellite, but the call is keyed
            // by orgId rather than userId.
            val result = mapRepository.fetchRouter(tokenResult.token, orgId)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/map/detail", result)
            }
            equipmentDetail.value = result
        }
    }
}
