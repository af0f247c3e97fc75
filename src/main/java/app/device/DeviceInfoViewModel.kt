/*
 * Loads a device's details and changes a device's type, and exposes each result as its own
 * read-only state flow. Each call launches in viewModelScope and sets its flow to Loading. It then
 * waits for the first token from the profile repository, calls the device repository, and passes
 * an Error to trackApiError with an endpoint path label. Finally it publishes the result, error
 * included. The two flows are separate, so a type update does not touch the shown details. Earlier
 * calls are not cancelled, so the last one to finish sets the value.
 */
package app.device

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.dashboard.DashboardRepository
import app.map.api2.DeviceRepository
import app.network.error.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DeviceInfoViewModel(application: Application) : AuthViewModel(application) {

    private val hostApplication = application
    private val routerApi = DeviceRepository(application)
    private val wifiRepository = DashboardRepository(application)
    /**
     * Holds Initial until loadDeviceInfo is first called.
     */
    private val deviceInfoState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())
    private val deviceTypeUpdateState: MutableStateFlow<Result<*>> =
        MutableStateFlow(Result.Initial())

    private var refreshEnabled: Boolean = false

    /**
     * Callers get a read-only view, so only this class can move the state between Initial, Loading
     * and a result.
     */
    val deviceTypeUpdate: StateFlow<Result<*>>
        get() = deviceTypeUpdateState.asStateFlow()
    val deviceInfo: StateFlow<Result<*>>
        get() = deviceInfoState.asStateFlow()

    fun updateDeviceType(routerId: String, type: String) {
        viewModelScope.launch {
            deviceTypeUpdateState.value = Result.Loading()
            // first() suspends until the token flow emits, and the state stays Loading until then.
            val accessToken =
                getProfileRepository()
                    .getTokenFlow()
                    .first().token
            val result = routerApi.submitDeviceRequest(
                accessToken, routerId,
                type
            )
            // The Error is still stored below, so observers leave Loading on failure as well as on
            // success.
            if (result is Result.Error) {
                trackApiError(
                    "map/v1/mobile/device/type/update", result
                )
            }
            deviceTypeUpdateState.value = result
        }
    }

    fun loadDeviceInfo(deviceId: String) {
        viewModelScope.launch {
            deviceInfoState.value = Result.Loading()
            val accessToken =
                getProfileRepository()
                    .getTokenFlow()
                    .first().token
            // The result type is not checked here, and any Result from getDeviceDetails is
            // published as it is.
            val result = routerApi.getDeviceDetails(
                accessToken,
                deviceId
            )
            if (result is Result.Error) {
                trackApiError(
                    "map/v2/mobile/device", result
                )
            }
            deviceInfoState.value = result
        }
    }

    fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
    }
}
