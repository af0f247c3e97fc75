/*
 * Holds the state of a QoS profile form and sends it to a network repository. Field edits go
 * through handleAction, which stores the new value in the Compose-backed MainState and then checks
 * only that field. initialize and loadForEdit must run first, because they assign the lateinit day
 * list and time format. They then validate and, if everything passes, call submitProfile, which
 * posts a new profile or puts an update depending on profileId. Each network call, whether save,
 * remove, fetch profile or fetch defaults, first checks the stored network flag, then moves its
 * StateFlow from Initial to Loading to the repository's Result.
 */
package app.qos2

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.di2.KoinManager
import app.network.error.Result
import app.qos.NetworkRepository
import app.validation.UiText
import app.validation8.RequiredValidator
import app.util.ListMover
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.auth.AuthResult
import resources.Strings
import datetime.DateAndTimeFormat
import priorities.model.CategoryEntry
import priorities.model.QosUpdateRequest
import priorities.model.DefaultPrioritiesModel
import priorities.model.TrafficPriorityModel
import io.ktor.client.statement.HttpResponse
import networkui.recompose.ScheduleDays as DayItem
import app.core.IMainApplication

class QosProfileViewModel(
    private val application: Application,
) : AuthViewModel(application) {

    /**
     * Assigned only by initialize and loadForEdit. hasSelectedDay and submitProfile read it and
     * throw if it is still unassigned. Its clicked items form the request's dayStatus.
     */
    private lateinit var listOfDays: SnapshotStateList<DayItem>

    private val repository: NetworkRepository = KoinManager.getService()
    /**
     * An empty id means submitProfile posts a new profile. A non-empty id means it puts an update,
     * and it is also the target of fetchProfile and removeCurrentProfile.
     */
    private var profileId: String = ""

    /**
     * Each request flow starts as Initial, is set to Loading when its coroutine starts, and ends
     * holding whatever the repository returned, errors included.
     */
    private val qosState = MutableStateFlow<Result<DefaultPrioritiesModel>>(Result.Initial())
    private val profileState = MutableStateFlow<Result<TrafficPriorityModel>>(Result.Initial())
    private val removeState = MutableStateFlow<Result<HttpResponse>>(Result.Initial())
    private val saveState = MutableStateFlow<Result<HttpResponse>>(Result.Initial())
    /**
     * Compose state, so the UI recomposes on every setMainState. All edits replace the whole
     * snapshot with a copy.
     */
    private val mainState = mutableStateOf(MainState())
    private val validator = RequiredValidator()
    /**
     * Set here only to Error, by validateAndSubmit, or back to Initial, by resetState.
     */
    private val validationState = MutableStateFlow<Result<MainState>>(Result.Initial())
    /**
     * Ordered CategoryEntry list. Its ids, in this order, become the request's categories, unless
     * the profile name picks a fixed order in submitProfile.
     */
    private val dayList = mutableStateOf<List<CategoryEntry>>(emptyList())

    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    /**
     * Starts true. It is overwritten from preferences by checkNetworkAvailability and forced back
     * to true by reset.
     */
    private val _networkAvailable = MutableStateFlow(true)
    private var networkAvailableFlow: StateFlow<Boolean> = _networkAvailable.asStateFlow()

    /**
     * Error fields start as empty dynamic strings and are overwritten with validator messages or
     * string resources. successState is not read in this class.
     */
    data class MainState(
        val name: String = "",
        val startTime: String = "",
        val endTime: String = "",

        val dayError: UiText = UiText.DynamicString(""),
        val nameError: UiText = UiText.DynamicString(""),
        val startTimeError: UiText = UiText.DynamicString(""),
        val endTimeError: UiText = UiText.DynamicString(""),
        val errorMessage: UiText = UiText.DynamicString(""),
        val successState: List<Any> = mutableListOf(),
    )

    /**
     * One action per editable text field, each routed through handleAction.
     */
    sealed class ProfileAction {
        data class NameChanged(val name: String) : ProfileAction()
        data class StartTime(val startTime: String) : ProfileAction()
        data class EndTime(val endTime: String) : ProfileAction()
    }

    /**
     * Stores the edited value before validating, so the check reads the new text. Only the
     * matching field's error is recomputed; the other fields keep their errors.
     */
    private fun handleAction(action: ProfileAction) {
        when (action) {
            is ProfileAction.NameChanged -> {
                setMainState(getMainState().copy(name = action.name))
                validateName()
            }

            is ProfileAction.StartTime -> {
                setMainState(getMainState().copy(startTime = action.startTime))
                validateStartTime()
            }

            is ProfileAction.EndTime -> {
                setMainState(getMainState().copy(endTime = action.endTime))
                validateEndTime()
            }
        }
    }

    /**
     * Clears the three field errors but leaves dayError and errorMessage alone. Putting
     * validationState back to Initial means the next Error is always a change from Initial, not a
     * repeat of the previous value.
     */
    private fun resetState() {
        setMainState(
            getMainState().copy(
                nameError = UiText.DynamicString(""),
                startTimeError = UiText.DynamicString(""),
                endTimeError = UiText.DynamicString(""),
            )
        )

        validationState.value = Result.Initial()
    }

    /**
     * Clears all five error fields and marks the network as available. It keeps the entered name
     * and times, and it does not touch validationState.
     */
    fun reset() {
        setMainState(
            getMainState().copy(
                dayError = UiText.DynamicString(""),
                nameError = UiText.DynamicString(""),
                startTimeError = UiText.DynamicString(""),
                endTimeError = UiText.DynamicString(""),

                errorMessage = UiText.DynamicString("")
            )
        )

        _networkAvailable.value = true
    }

    /**
     * Sets both times at once without validating them, unlike onStartTimeChanged and
     * onEndTimeChanged.
     */
    fun updateTimes(startTime: String, endTime: String) {
        setMainState(getMainState().copy(startTime = startTime, endTime = endTime))
    }

    /**
     * The lateinit fields must be assigned before resetState and validateAndSubmit, since both
     * reach hasSelectedDay or the time parsing.
     */
    fun initialize(
        dateAndTimeFormat: DateAndTimeFormat,
        listOfDays: SnapshotStateList<DayItem>,
        context: Context,
    ) {
        this.listOfDays = listOfDays
        this.dateAndTimeFormat = dateAndTimeFormat

        resetState()

        validateAndSubmit(context)
    }

    /**
     * The && chain stops at the first failure. When name fails, for example, the day and time
     * checks never run, so the else branch repeats the checks to set every field's error, not just
     * the first.
     */
    fun loadForEdit(
        dateAndTimeFormat: DateAndTimeFormat,
        listOfDays: SnapshotStateList<DayItem>,
    ) {
        this.listOfDays = listOfDays
        this.dateAndTimeFormat = dateAndTimeFormat

        reset()

        // Validate
        val allValid = validateName() && hasSelectedDay() && validateStartTime() && validateEndTime() && validateStartTimeOrder()

        // Only submit if all fields are valid
        if (allValid) {
            submitProfile()
        } else {
            // Runs the name check again so nameError holds the validator's current message.
            validateName()

            if (!hasSelectedDay()) {
                setMainState(getMainState().copy(dayError = UiText.ResourceString(Strings.error_day_required)))
            }

            // Replaces whatever the validator set with the specific "start time required"
            // resource.
            if (!validator.validate(getMainState().startTime.trim()).successful) {
                setMainState(getMainState().copy(startTimeError = UiText.ResourceString(Strings.error_start_time_required)))
            }

            if (!validator.validate(getMainState().endTime.trim()).successful) {
                setMainState(getMainState().copy(endTimeError = UiText.ResourceString(Strings.error_end_time_required)))
            }

            // only check time order if both are nonempty
            val start = getMainState().startTime.trim()
            val end = getMainState().endTime.trim()

            // The order check runs only when both times pass the required check. It marks
            // startTimeError, while validateAndSubmit marks endTimeError through
            // validateEndTimeOrder.
            if (validator.validate(start).successful && validator.validate(end).successful) {
                validateStartTimeOrder()
            }
        }
    }

    /**
     * Reparses a shown time from the display format into the API format. Returns "" if parsing
     * throws.
     */
    private fun convertDate(
        format: DateAndTimeFormat,
        dateString: String,
    ): String {
        // The input is read with the display format and written with the API format. A parse
        // failure yields "", so the request can carry an empty time.
        val input = format.displayFormat()
        val output = format.parseFormat()

        return try {
            val date = input.parse(dateString)
            output.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    // Refreshes the stored network flag and reports whether the network is available
    private fun checkNetworkAvailability(): Boolean {
        // Reads the "NETWORK_CURRENT_STATE" preference and writes it into the flow, so observers
        // see each refreshed value.
        _networkAvailable.value = (application as IMainApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return _networkAvailable.value
    }

    /**
     * When offline this returns without touching saveState, so observers see no Loading or result.
     * The times are converted before the coroutine starts.
     */
    private fun submitProfile() {
        // Don't submit if network is unavailable
        if (!checkNetworkAvailability()) {
            return
        }

        val startTime = convertDate(dateAndTimeFormat, getMainState().startTime)
        val endTime = convertDate(dateAndTimeFormat, getMainState().endTime)

        // Exact match on the untrimmed name: "Gamer Mode " with a trailing space falls to the else
        // branch, even though profileName is sent trimmed. The three named modes put their listed
        // category ids first.
        val newData = when(getMainState().name){
            "Gamer Mode" -> orderDays(listOf("game", "work", "streaming", "normal", "file", "p2p"))
            "Work Mode" -> orderDays(listOf("work", "streaming", "game", "normal", "file", "p2p"))
            "Entertainment Mode" -> orderDays(listOf("streaming", "work", "game", "normal", "file", "p2p"))
            else -> getDayList()
        }

        viewModelScope.launch {
            saveState.value = Result.Loading()

            val body = QosUpdateRequest(
                id = profileId,
                profileName = getMainState().name.trim(),
                dayStatus = listOfDays.joinToString(separator = "") {
                    // Concatenates the ids of clicked items in list order. Unclicked items add
                    // nothing, so clicked ids "1" and "3" give "13".
                    if (it.isClicked) it.id else ""
                },
                startTime = startTime,
                endTime = endTime,
                categories = newData.map { it.id ?: "" }
            )

            // Uses the first token emission.
            val token = profileRepository.tokenFlow().first().token

            // The same emptiness test picks the endpoint label for error tracking below, so the
            // two stay in step.
            val result = if (profileId.isNotEmpty())
                repository.putData(token, body)
            else
                repository.postWithBody(token, body)

            // Errors are reported with an endpoint label, then stored in saveState like any other
            // result.
            if (result is Result.Error) {
                trackApiError(
                    if (profileId.isNotEmpty())
                        "map/v1/mobile/qos/profile/update"
                    else
                        "map/v1/mobile/qos/profile/add",
                    result
                )
            }

            saveState.value = result
        }

    }

    /**
     * Example: order [game, work, streaming, normal, file, p2p] with a day list [normal, game, x]
     * gives [game, normal], then the remaining [x], so [game, normal, x]. Listed ids that are
     * missing are skipped. find keeps only the first entry for a listed id, and filterNot drops
     * any others with that id.
     */
    private fun orderDays(order: List<String>): List<CategoryEntry> {
        val orderedList = order.mapNotNull { id -> getDayList().find { it.id == id } }
        val remaining = getDayList().filterNot { it.id in order }
        return orderedList + remaining
    }

    /**
     * Checks run in a fixed order and stop at the first failure, writing error code 100 and a
     * message resolved through the context. submitProfile runs only when every check passes.
     */
    private fun validateAndSubmit(context: Context) {
        if( !validateName() ){
            validationState.value = Result.Error(
                errorCode = 100,
                errorMessage = UiText.ResourceString(Strings.error_name_required).asString(context)
            )
            return
        }

        if (!hasSelectedDay()) {
            validationState.value = Result.Error(
                errorCode = 100,
                errorMessage = UiText.ResourceString(Strings.error_day_required).asString(context)
            )
            return
        }

        if (!validateStartTime()) {
            validationState.value = Result.Error(
                errorCode = 100,
                errorMessage = UiText.ResourceString(Strings.error_start_time_required).asString(context)
            )
            return
        }

        if (!validateEndTime()) {
            validationState.value = Result.Error(
                errorCode = 100,
                errorMessage = UiText.ResourceString(Strings.error_end_time_required).asString(context)
            )
            return
        }

        if (!validateEndTimeOrder()) {
            validationState.value = Result.Error(
                errorCode = 100,
                errorMessage = UiText.ResourceString(Strings.error_time_order).asString(context)
            )
            return
        }

        submitProfile()
    }

    /**
     * Logs whether any day is clicked, then requires a non-empty list with at least one clicked
     * item.
     */
    private fun hasSelectedDay(): Boolean {
        (application as IMainApplication).logger().log("wefwsef", listOfDays.any { it.isClicked }.toString())
        if (listOfDays.isEmpty()) return false
        return listOfDays.any { it.isClicked }
    }

    /**
     * Copies the validator's errorMessage into the field error whether the check passed or failed,
     * so a passing check overwrites an earlier message.
     */
    private fun validateEndTime(): Boolean {
        val result = validator.validate(getMainState().endTime.trim())
        setMainState(getMainState().copy(endTimeError = result.errorMessage))
        return result.successful
    }

    private fun validateName(): Boolean {
        val result = validator.validate(getMainState().name.trim())
        setMainState(getMainState().copy(nameError = result.errorMessage))
        return  result.successful
    }

    private fun validateStartTime(): Boolean {
        val result = validator.validate(getMainState().startTime.trim())
        setMainState(getMainState().copy(startTimeError = result.errorMessage))
        return result.successful
    }

    /**
     * Compares the parsed times in epoch milliseconds. Equal times count as out of order and set
     * endTimeError. A parse failure returns false without setting any error.
     */
    private fun validateEndTimeOrder(): Boolean {
        return try {
            val format = dateAndTimeFormat.displayFormat()
            val startDate = format.parse(getMainState().startTime)
            val endDate = format.parse(getMainState().endTime)

            val start = startDate.time
            val end = endDate.time

            if (start < end) {
                true // start is before end
            } else {
                setMainState(
                    getMainState().copy(
                        endTimeError = UiText.ResourceString(Strings.error_time_order)
                    )
                )

                false // start >= end
            }
        } catch (e: Exception) {
            false // parsing failed
        }
    }

    /**
     * Same comparison as validateEndTimeOrder, but the failure is shown on startTimeError.
     */
    private fun validateStartTimeOrder(): Boolean {
        return try {
            val format = dateAndTimeFormat.displayFormat()
            val startDate = format.parse(getMainState().startTime)
            val endDate = format.parse(getMainState().endTime)

            val start = startDate.time
            val end = endDate.time

            if (start < end) {
                true // start is before end
            } else {
                setMainState(
                    getMainState().copy(
                        startTimeError = UiText.ResourceString(Strings.error_time_order)
                    )
                )

                false // start >= end
            }
        } catch (e: Exception) {
            false // parsing failed
        }
    }

    /**
     * Deletes the profile named by the stored profileId. Like the other requests, it does nothing
     * at all when offline.
     */
    fun removeCurrentProfile() {
        // Don't attempt to remove if network is unavailable
        if (!checkNetworkAvailability()) {
            return
        }

        viewModelScope.launch {
            removeState.value = Result.Loading()

            val token = profileRepository.tokenFlow().first().token

            val result = repository.deleteById(token, profileId)

            if (result is Result.Error) {
                trackApiError(
                    "map/v1/mobile/qos/profile/remove",
                    result
                )
            }

            removeState.value = result
        }

    }

    /**
     * Deletes by the given id without changing the stored profileId, and reports through the same
     * removeState.
     */
    fun removeProfile(profileId: String) {
        // Don't attempt to remove if network is unavailable
        if (!checkNetworkAvailability()) {
            return
        }

        viewModelScope.launch {
            removeState.value = Result.Loading()

            val token = profileRepository.tokenFlow().first().token

            val result = repository.deleteById(token, profileId)

            if (result is Result.Error) {
                trackApiError(
                    "map/v1/mobile/qos/profile/remove",
                    result
                )
            }

            removeState.value = result
        }

    }

    /**
     * Read-only views, so only this class can write the request flows.
     */
    fun observeRemoveState(): StateFlow<Result<HttpResponse>> {
        return removeState.asStateFlow()
    }

    /**
     * Replaces the whole snapshot. Callers build the new value with copy from getMainState to keep
     * the fields they leave unchanged.
     */
    fun setMainState(state: MainState) {
        mainState.value = state
    }

    fun getMainState() = mainState.value

    fun observeQosState(): StateFlow<Result<DefaultPrioritiesModel>> {
        return qosState.asStateFlow()
    }

    fun observeProfileState(): StateFlow<Result<TrafficPriorityModel>> {
        return profileState.asStateFlow()
    }

    fun getProfileId() = profileId

    /**
     * Set this before submitting, fetching or removing, since it decides post or put and which
     * profile the requests target.
     */
    fun setProfileId(id: String) {
        profileId = id
    }

    /**
     * Suspends until the token flow emits, then loads the profile for the stored profileId into
     * profileState.
     */
    fun fetchProfile() {
        // Don't attempt to fetch if network is unavailable
        if (!checkNetworkAvailability()) {
            return
        }

        viewModelScope.launch {
            profileState.value = Result.Loading()

            val token = profileRepository.tokenFlow().first().token

            val result = repository.getById(token, profileId)

            if (result is Result.Error) {
                trackApiError(
                    "map/v1/mobile/qos/profile",
                    result
                )
            }

            profileState.value = result
        }
    }

    /**
     * Loads the default priorities with the token alone; no profile id is involved.
     */
    fun fetchQos() {
        // Don't attempt to fetch if network is unavailable
        if (!checkNetworkAvailability()) {
            return
        }

        viewModelScope.launch {
            qosState.value = Result.Loading()

            val token = profileRepository.tokenFlow().first().token

            val result = repository.getAuthorized(token)

            if (result is Result.Error) {
                trackApiError(
                    "map/v1/mobile/qos",
                    result
                )
            }

            qosState.value = result
        }
    }

    fun observeSaveState(): StateFlow<Result<HttpResponse>> {
        return saveState.asStateFlow()
    }

    fun observeValidationState(): StateFlow<Result<MainState>> {
        return validationState.asStateFlow()
    }

    /**
     * Returns the read-only view created once from _networkAvailable, so it tracks every change to
     * the flag.
     */
    fun observeNetworkAvailable(): StateFlow<Boolean> {
        return networkAvailableFlow
    }

    /**
     * Public entry points for UI edits. Each stores the value and revalidates its field through
     * handleAction.
     */
    fun onNameChanged(name: String) {
        handleAction(ProfileAction.NameChanged(name))
    }

    fun onStartTimeChanged(startTime: String) {
        handleAction(ProfileAction.StartTime(startTime))
    }

    fun onEndTimeChanged(endTime: String) {
        handleAction(ProfileAction.EndTime(endTime))
    }

    /**
     * The current category order that submitProfile uses for profiles outside the three named
     * modes.
     */
    fun getDayList(): List<CategoryEntry> {
        return dayList.value
    }

    fun setDayList(data: List<CategoryEntry>) {
        dayList.value = data
    }

    /**
     * Moves a copy of the current list, leaving the old list value unchanged, then publishes the
     * moved list through setDayList so Compose sees a new value.
     */
    fun reorderDays(from: Int, to: Int) {
        val old = dayList.value
        val updated = ListMover.move(old.toMutableList(), from, to)
        setDayList(updated)
    }
}
