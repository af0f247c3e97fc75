/*
 * Sends an LED brightness level for a router. setBrightness first checks a saved network flag. If
 * the flag is true, a coroutine sets brightnessState to Loading, takes the first token, sends the
 * scaled level through ApiClient and publishes the result, reporting errors through trackApiError.
 * The check also writes networkState, so a false reading stays visible until resetNetworkState
 * sets it back to true. Router, app and MAC values are stored by setters for callers to read back.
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
import kotlin.math.roundToInt

class LedBrightnessViewModel(private val application: Application) : AuthViewModel(application) {

    private val networkStateFlow = MutableStateFlow(true)

    val networkState: StateFlow<Boolean> = networkStateFlow.asStateFlow()

    private var ledEnabled = false
    private val tokenRepository = ApiClient(application)
    private val brightnessState: MutableStateFlow<Result<*>> = MutableStateFlow(Result.Initial())
    
    /**
     * Reads the saved NETWORK_CURRENT_STATE flag on every call and publishes it on networkState
     * before returning it.
     */
    private fun isNetworkAvailable(): Boolean {
        networkStateFlow.value = (application as IBaseApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkStateFlow.value
    }

    fun resetNetworkState() {
        networkStateFlow.value = true
    }

    private var routerId: String = ""
    fun getAppId(): String = appId

    private var appId: String = ""
 
    fun getBrightnessFlow(): StateFlow<Result<*>> = brightnessState.asStateFlow()

    fun getRouterId(): String = routerId

    /**
     * When the flag is false, nothing is launched and brightnessState keeps its previous value.
     */
    fun setBrightness(routerId: String, brightness: Float) {
        if (!isNetworkAvailable()) return
        viewModelScope.launch {
            brightnessState.value = Result.Loading()
            val tokenResponse = profileRepository.tokenFlow().first()
            // The level sent is brightness times ten, rounded to an Int, so 0.57 becomes 5.7 and
            // is sent as "6". A NaN brightness makes roundToInt throw.
            val apiResponse =
                tokenRepository.updateProfile(
                    tokenResponse.token,
                    routerId,
                    (brightness * 10).roundToInt().toString()
                )
            if (apiResponse is Result.Error) {
                trackApiError("map/v2/mobile/led/brightness/set", apiResponse)
            }
            brightnessState.value = apiResponse
        }
    }

    fun setAppId(applicationId: String) {
        this.appId = applicationId
    }

    fun setLedEnabled(ledEnabled: Boolean) {
        this.ledEnabled = ledEnabled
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
