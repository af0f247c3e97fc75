/*
 * Holds the bedtime screen's form state and sends bedtime requests for either a parent-control
 * profile or a persona. The screen edits uiState through the setter methods, then calls
 * submitBedtime, which picks a remove, set or load request from the selected type. Each request
 * reads the stored network flag first and stops early when offline. Otherwise it launches in
 * viewModelScope, publishes Loading, awaits the current auth token, sends the call, logs errors
 * with trackApiError and publishes the result to that request's own StateFlow. profileId must be
 * assigned before any request, because every request reads it.
 */
package parentcontrol

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import datetime.DateAndTimeFormat
import core.ICalixApplication
import app.res.dimens.StringIds
import resources.StringRes
import app.network.error.Result
import app.network3.ApiClient
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import people.model.BedTimeMultipleSetAllResponse
import people.model.BedTimePersonaMultipleSetAllResponse
import people.model.BedTimeX

class BedtimeViewModel2(application: Application) : AuthViewModel(application) {
    private val app = application
    private val repository = ApiClient(this.app)
    /**
     * Set by the caller before requesting; every load, remove and set request sends this value as
     * the profile or persona id.
     */
    var profileId: String = ""
    var timeZoneId: String = ""
    /**
     * Compose state read by the screen; the setters replace it with a copy rather than mutating
     * it, so each change is observed and triggers recomposition.
     */
    val uiState: MutableState<TimeLimitState> = mutableStateOf(TimeLimitState())

    /**
     * Shared by both load methods, so persona and parent-control lists land in the same flow and
     * whichever call finishes last wins.
     */
    private val bedtimeList = MutableStateFlow<Result<*>>(Result.Initial())
    val bedtimeListFlow: StateFlow<Result<*>> = bedtimeList.asStateFlow()

    private val bedtimeSettings = MutableStateFlow<Result<*>>(Result.Initial())
    val bedtimeSettingsFlow: StateFlow<Result<*>> = bedtimeSettings.asStateFlow()


    /**
     * Each remove request has its own flow, so the screen can tell which kind of removal finished.
     */
    private val removeAllResult = MutableStateFlow<Result<*>>(Result.Initial())
    val removeAllResultFlow: StateFlow<Result<*>> = removeAllResult.asStateFlow()

    private val personaRemoveAllResult = MutableStateFlow<Result<*>>(Result.Initial())
    val personaRemoveAllResultFlow: StateFlow<Result<*>> = personaRemoveAllResult.asStateFlow()


    /**
     * Set results are likewise kept apart per kind, parent-control here and persona below.
     */
    private val setAllResult = MutableStateFlow<Result<*>>(Result.Initial())
    val setAllResultFlow: StateFlow<Result<*>> = setAllResult.asStateFlow()

    private val personaSetAllResult = MutableStateFlow<Result<*>>(Result.Initial())
    val personaSetAllResultFlow: StateFlow<Result<*>> = personaSetAllResult.asStateFlow()

    /**
     * Starts true; checkNetworkState overwrites it from the settings store before each request,
     * and markNetworkConnected sets it back to true.
     */
    private val networkState = MutableStateFlow(true)
    val networkStateFlow: StateFlow<Boolean> = networkState.asStateFlow()



    fun markNetworkConnected() {
        networkState.value = true
    }

    /**
     * Reads the stored network flag, mirrors it into networkState so observers see the offline
     * state, and returns it. The cast requires the application to be an ICalixApplication and the
     * stored entry to be a Boolean.
     */
    private fun checkNetworkState() : Boolean {
       return if ((app as ICalixApplication).getSettingsStore().get("NETWORK_CURRENT_STATE") as Boolean) {
            networkState.value = true
            networkState.value
        } else {
            networkState.value = false
            networkState.value
        }
    }

    /**
     * Builds one bedtime entry: id becomes the day, slot the index and status the enable flag.
     * submitBedtime passes day 0, slot 0 and enabled true.
     */
    private fun setPersonaBedtimes(starttime: String, endtime: String, profileId: String, id: Int, status: Boolean, slot: Int) {
        if(!checkNetworkState())
            return
        val setAllBedtime = BedTimePersonaMultipleSetAllResponse(
            bedTime = BedTimeX(
            day = id,
            enable = status,
            endTime = endtime,
            idx = slot,
            startTime = starttime
        ),
            personaId =profileId)

        // Loading is posted before the token lookup, so the screen shows progress while first()
        // waits for the token flow to emit.
        viewModelScope.launch {
            personaSetAllResult.value = Result.Loading()
            val token = getProfileRepository().getTokenFlow().first().token
            val result =   repository.postWithAuth(token,setAllBedtime)

            if (result is Result.Error) {
                trackApiError("map/v1/mobile/persona/bedtime/multiple/setall", result)
            }
            personaSetAllResult.value = result
        }

    }


    /**
     * Same shape as setPersonaBedtimes, but wraps the entry with profileId instead of personaId,
     * sends it through submit, and reports to setAllResult.
     */
    private fun setParentControlBedtimes(starttime: String, endtime: String, profileId: String, id: Int, status: Boolean, slot: Int) {

        if(!checkNetworkState())
            return

        val setAllBedtime = BedTimeMultipleSetAllResponse(
            bedTime = BedTimeX(
                day = id,
                enable = status,
                endTime = endtime,
                idx = slot,
                startTime = starttime
            ),
            profileId =profileId)

        viewModelScope.launch {
            setAllResult.value = Result.Loading()
            val token = getProfileRepository().getTokenFlow().first().token
            val result = repository.submit(token,setAllBedtime)

            if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/bedtime/multiple/setall", result)
            }
            setAllResult.value = result
        }
    }

    /**
     * Stores the time as shown to the user; formatTime converts it only when the form is
     * submitted.
     */
    fun setStartTimeEveryDay(startTimeEveryDay: String){
        uiState.value = uiState.value.copy(
            startTime = startTimeEveryDay
        )
    }

    fun setEndTimeEveryDay(endTimeEveryDay: String){
        uiState.value = uiState.value.copy(
            endTime = endTimeEveryDay
        )
    }


    /**
     * When offline, no Loading is posted and bedtimeList keeps its previous value;
     * networkStateFlow turns false instead.
     */
    fun loadPersonaBedtimes() {
        if(!checkNetworkState())
            return
         viewModelScope.launch {
            bedtimeList.value = Result.Loading()
            val token = getProfileRepository().getTokenFlow().first().token
            val result = repository.fetchPersona(token,profileId)

            if (result is Result.Error) {
                trackApiError("map/v1/mobile/persona/bedtime/multiple", result)
            }
            bedtimeList.value = result
        }
    }

    /**
     * Deletes every parent-control bedtime for profileId; the outcome goes to removeAllResult, not
     * to bedtimeList.
     */
    fun removeParentControlBedtimesAll(){
        if(!checkNetworkState())
            return
        viewModelScope.launch {
            removeAllResult.value = Result.Loading()
            val token = getProfileRepository().getTokenFlow().first().token
            val result = repository.deleteProfile2(token,profileId)

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/parentcontrol/bedtime/multiple/all/remove", result)
            }
            removeAllResult.value = result
        }

    }

    fun removePersonaBedtimesAll(){
        if(!checkNetworkState())
            return
        viewModelScope.launch {
            personaRemoveAllResult.value = Result.Loading()
            val token = getProfileRepository().getTokenFlow().first().token
            val result = repository.deletePersona(token,profileId)

            if (result is Result.Error) {
                trackApiError("map/v2/mobile/persona/bedtime/multiple/all/remove", result)
            }
            personaRemoveAllResult.value = result
        }

    }

    /**
     * Turns a shown time into the server's; an empty string instead of throwing when it does not match the shown format.
     */
    private fun formatTime(dateAndTimeFormat: DateAndTimeFormat, time: String): String {
        val inputDateFormat = dateAndTimeFormat.getInputFormat()
        val outputDateFormat = dateAndTimeFormat.getOutputFormat()
        return try {
            // The shown text is parsed with the output format and rewritten with the input format.
            // A parse failure falls to the catch, so the set request then carries an empty time.
            val inputTime: Date = outputDateFormat.parse(time)
            inputDateFormat.format(inputTime)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Writes to the same bedtimeList as loadPersonaBedtimes, so observers of the list see either
     * kind.
     */
    fun loadParentControlBedtimes() {
        if(!checkNetworkState())
            return
        viewModelScope.launch {
            bedtimeList.value = Result.Loading()
            val token = getProfileRepository().getTokenFlow().first().token
            val result = repository.fetchParentControlBedtimes(token,profileId)

            if (result is Result.Error) {
                trackApiError("map/v1/mobile/parentcontrol/bedtime/multiple", result)
            }
            bedtimeList.value = result
        }
    }


    /**
     * Changing the type clears errorMessage, so an error from the previous selection is not shown
     * under the new one.
     */
    fun setBedtimeType(type: String) {
        uiState.value = uiState.value.copy(
            timeLimitsType = type,
            errorMessage = ""
        )
    }

    /**
     * Branches on the selected type. Off removes all entries, every day sets one entry, and any
     * other type reloads the list. Each type matches either its dropdown option or its StringRes text.
     * When personaState is true the parent-control calls run; when false the persona calls run.
     */
    fun submitBedtime(context: Context, personaState: Boolean, dateAndTimeFormat: DateAndTimeFormat) {

        // Each branch compares against two localized strings from context, so the type must equal
        // one of them exactly; any value matching neither branch falls through to a reload.
        if (uiState.value.timeLimitsType == context.getString(StringIds.firstOption) || uiState.value.timeLimitsType == context.getString(StringRes.timeLimitTypeNone)) {
              if (personaState)
                  removeParentControlBedtimesAll()
              else
                  removePersonaBedtimesAll()

        } else if (uiState.value.timeLimitsType == context.getString(StringIds.secondOption) || uiState.value.timeLimitsType == context.getString(StringRes.timeLimitTypeEveryDay)) {
            // Both times are converted just before sending; the zeros passed below target a single
            // day-0, slot-0 entry that is always enabled.
            val startTime = formatTime(dateAndTimeFormat, uiState.value.startTime)
            val endTime = formatTime(dateAndTimeFormat, uiState.value.endTime)
            if (personaState)
                setParentControlBedtimes(startTime, endTime, profileId, 0, true, 0)
            else
                setPersonaBedtimes(startTime, endTime, profileId, 0, true, 0)

        } else {
              if (personaState)
                  loadParentControlBedtimes()
              else
                  loadPersonaBedtimes()
        }
    }
}
