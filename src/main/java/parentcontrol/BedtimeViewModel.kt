/*
 * Drives the bedtime screens by holding the chosen profile id, profile index and day, and by
 * running bedtime list, delete and save requests through ApiClient. Each request method first
 * rereads the stored connectivity flag and does nothing when it is false, so callers should watch
 * networkStateFlow as well as the result flows. Inside viewModelScope each request waits for a
 * token, calls the API, logs errors under a path label and publishes Loading and then the final
 * Result. The persona and parent-control variants of list, remove and save each share one flow, so
 * a collector cannot tell which variant produced a value.
 */
package parentcontrol

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.auth.AuthResult
import app.core.IBaseApplication
import app.network.error.Result
import app.network3.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.BedTimeMultipleSetAllResponse
import people.model.BedTimePersonaMultipleSetAllResponse
import people.model.BedTimeX

class BedtimeViewModel(private val application: Application) : AuthViewModel(application) {
    /**
     * Built once per view model from the application and used for every request below.
     */
    private val repository = ApiClient(application)

    /**
     * Empty until setProfileId is called; load, reload and both remove calls send this value,
     * while the save calls send their own profileId argument instead.
     */
    private var profileId : String = ""
    /**
     * Profile index sent with the row index to both delete calls; it stays 0 unless
     * setSelectedProfile is called.
     */
    private var selectedProfile : Int = 0
    /**
     * Only stored and read back; no request in this class uses it.
     */
    private var selectedDay : String = ""

    /**
     * Every Result flow starts as Initial, so a collector can tell "no request yet" apart from a
     * request in progress.
     */
    private val listState = MutableStateFlow<Result<*>>(Result.Initial())
    val listResult: StateFlow<Result<*>> get() = listState.asStateFlow()

    private val removeState = MutableStateFlow<Result<*>>(Result.Initial())
    val removeResult: StateFlow<Result<*>> get() = removeState.asStateFlow()

    private val updateState = MutableStateFlow<Result<*>>(Result.Initial())
    val updateResult: StateFlow<Result<*>> get() = updateState.asStateFlow()

    private val saveState = MutableStateFlow<Result<*>>(Result.Initial())
    val saveResult: StateFlow<Result<*>> get() = saveState.asStateFlow()

    private val toggleState = MutableStateFlow<Result<*>>(Result.Initial())
    val toggleResult: StateFlow<Result<*>> get() = toggleState.asStateFlow()

    /**
     * Starts true so nothing shows as offline before the first request; each request attempt
     * overwrites it.
     */
    private val networkState = MutableStateFlow(true)
    val networkStateFlow = networkState.asStateFlow()

    // Reads the stored connectivity flag, publishes it and reports whether requests may run
    private fun updateNetworkState(): Boolean {
        // The cast requires the Application to implement IBaseApplication and throws a
        // ClassCastException otherwise.
        networkState.value = (application as IBaseApplication).appSettings().getBoolean("NETWORK_CURRENT_STATE")
        return networkState.value
    }

    fun resetNetworkState() {
        // Sets the flag without rereading settings; the next request rereads it.
        networkState.value = true
    }

    fun getProfileId(): String {
        return profileId
    }

    fun setProfileId(profileId: String) {
        this.profileId = profileId
    }

    fun getSelectedProfile(): Int {
        return selectedProfile
    }

    fun getSelectedDay(): String {
        return selectedDay
    }

    fun setSelectedDay(day: String) {
        this.selectedDay = day
    }
    fun setSelectedProfile(profile: Int) {
        this.selectedProfile = profile
    }

    fun loadBedtimes() {
        // When offline no coroutine is launched, so listState keeps its previous value and only
        // networkStateFlow changes.
        if((updateNetworkState())) {
            viewModelScope.launch {
                listState.value = Result.Loading() // First set Loading state

                // first() waits for a token emission.
                val auth = profileRepository.tokenFlow().first()
                // Fetches the persona list, while reloadBedtimes puts the parent-control list into
                // the same listState.
                val result = repository.fetchPersona(auth.token, profileId)
                if (result is Result.Error) {
                    // The path is only a label for tracking, since the request call itself does
                    // not take it.
                    trackApiError("map/v1/mobile/persona/bedtime/multiple", result)
                }
                // If two loads overlap, the one that finishes last sets the final value.
                listState.value = result // Update with Success/Error
            }
        }
    }
    fun removeParentControlBedtime(index : Int) {
        if((updateNetworkState())) {
            viewModelScope.launch {
                removeState.value = Result.Loading() // First set Loading state

                val auth = profileRepository.tokenFlow().first()
                // index picks the entry within the profile given by selectedProfile, so
                // setSelectedProfile must come first or profile 0 is used.
                val result = repository.deleteProfileItem(auth.token, profileId, selectedProfile, index)
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/parentcontrol/bedtime/multiple/remove", result)
                }
                removeState.value = result // Update with Success/Error
            }
        }
    }

    fun removePersonaBedtime(index : Int) {
        if((updateNetworkState())) {
            viewModelScope.launch {
                removeState.value = Result.Loading() // First set Loading state

                val auth = profileRepository.tokenFlow().first()
                val result = repository.deleteRecord(auth.token, profileId, selectedProfile, index)
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/persona/bedtime/multiple/remove", result)
                }
                removeState.value = result // Update with Success/Error
            }
        }
    }

    fun setParentControlBedtimes(startTime: String, endTime:String, profileId: String, day: Int, enable: Boolean, idx: Int) {
        // BedTimeX takes day, enable, endTime, idx and startTime in that position order, which
        // differs from this method's parameter order.
        val bedTime = BedTimeX(day, enable, endTime, idx, startTime)
        // The profileId argument, not the stored field, goes into the request body.
        val bedTimeList = BedTimeMultipleSetAllResponse(bedTime, profileId)
        if(updateNetworkState()) {
            viewModelScope.launch {
                saveState.value = Result.Loading() // First set Loading state

                val auth = profileRepository.tokenFlow().first()
                val result = repository.postRecord(auth.token, bedTimeList)
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/parentcontrol/bedtime/multiple/set", result)
                }
                saveState.value = result // Update with Success/Error
            }
        }
    }

    fun setPersonaBedtimes(startTime: String, endTime:String, profileId: String, day: Int, enable: Boolean, idx: Int) {
        val bedTime = BedTimeX(day, enable, endTime, idx, startTime)
        val bedTimeList = BedTimePersonaMultipleSetAllResponse(bedTime, profileId)
        if(updateNetworkState()) {
            viewModelScope.launch {
                saveState.value = Result.Loading() // First set Loading state

                val auth = profileRepository.tokenFlow().first()
                // The persona save posts through postAuthorized rather than postRecord, but it
                // publishes to the same saveState.
                val result = repository.postAuthorized(auth.token, bedTimeList)
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/persona/bedtime/multiple/set", result)
                }
                saveState.value = result // Update with Success/Error
            }
        }
    }

    fun reloadBedtimes() {
        if(updateNetworkState()) {
            viewModelScope.launch {
                listState.value = Result.Loading() // First set Loading state

                val auth = profileRepository.tokenFlow().first()
                // Same steps as loadBedtimes, but this one fetches the parent-control list and
                // logs errors under the parent-control label.
                val result =  repository.fetchParentControlBedtimes(auth.token, profileId)
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/parentcontrol/bedtime/multiple", result)
                }
                listState.value = result // Update with Success/Error
            }
        }
    }

}
