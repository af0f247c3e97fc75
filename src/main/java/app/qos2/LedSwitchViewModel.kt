/*
 * Turns a router's LED on or off. setLedOnOff checks the saved network flag. If the flag is true,
 * a coroutine sets onOffState to Loading, takes the first token, calls ApiClient.updateState and
 * publishes the result, reporting errors through trackApiError. The check writes networkState too,
 * and a false value stays until resetNetworkState sets it back to true. The ledOn, router and MAC
 * fields are only stored and read back, and setLedOnOff does not change ledOn.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IBaseApplication
import app.network.error.Result
import app.network2.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class LedSwitchViewModel(private val application: Application) : AuthViewModel(application) {

    private var ledOn: Boolean = false
    private val networkStateFlow = MutableStateFlow(true)
    private val onOffState: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())
    val networkState: StateFlow<Boolean> = networkStateFlow.asStateFlow()
    private val tokenRepository = ApiClient(application)

    private var ledEnabled = false
    var ssoState = false
    private var routerId: String = ""

    /**
     * Reads NETWORK_CURRENT_STATE on every call and publishes it on networkState as a side effect.
     */
    private fun isNetworkAvailable(): Boolean {
        networkStateFlow.value = (application as IBaseApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkStateFlow.value
    }

    fun resetNetworkState() {
        networkStateFlow.value = true
    }


    fun isLedOn(): Boolean = ledOn

    fun getOnOffFlow(): StateFlow<Result<*>> = onOffState.asStateFlow()

    fun getRouterId(): String = routerId

    /**
     * When offline, it returns at once, with no Loading and no change to onOffState. The request
     * uses the routerId argument, not the stored field.
     */
    fun setLedOnOff(routerId: String, enabled: Boolean) {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            onOffState.value = Result.Loading()
            val tokenResponse = profileRepository.tokenFlow().first()
            val apiResponse =
                tokenRepository.updateState(tokenResponse.token, routerId, enabled)
            if (apiResponse is Result.Error) {
                trackApiError("map/v2/mobile/led/onoff", apiResponse)
            }
            // Overlapping calls each publish their own response, so the flow ends with whichever
            // request finishes last.
            onOffState.value = apiResponse
        }
    }


    fun setLedEnabled(ledEnabled: Boolean) {
        this.ledEnabled = ledEnabled
    }

    fun setLedOn(ledOn: Boolean) {
        this.ledOn = ledOn
    }

    fun setRouterId(routerId: String) {
        this.routerId = routerId
    }

    // The MAC address of the equipment the LED calls act on.
    var macAddress = ""
        private set

    fun setMacAddress(macAddress: String) {
        this.macAddress = macAddress
    }
}
