/*
 * Backs a router detail screen: it holds an editable name and place form in Compose state and
 * publishes the outcome of each remote call on its own StateFlow. Every call method first reads a
 * stored network flag and returns quietly when it is false. Otherwise it launches in
 * viewModelScope, sets Loading, fetches a token from profileRepository unless the caller passes
 * one, calls a repository, reports errors through trackApiError under an endpoint label, and then
 * publishes the Result. Set deviceId and ownerId before calling the methods that send them.
 */
package app.qos2

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.auth.AuthResult
import app.core.ICoreApplication
import app.dashboard.DashboardRepository
import app.di.KoinBootstrap
import app.map.api.PlacesApiClient
import app.network.error.Result
import app.network2.ApiClient
import app.prefs.CacheEntry
import core.ICalixApplication
import resources.Strings
import app.validation.UiText
import app.validation8.TextValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model2.UpdateNameResponseModel

/**
 * The repositories are built directly from the application rather than injected, so each instance
 * of this view model gets its own pair.
 */
class RouterViewModel(private val application: Application) : AuthViewModel(application) {
  private val placesApiClient: PlacesApiClient =
    (KoinBootstrap.instance.context)
  private val routerRepository = DashboardRepository(application)
  private val deviceRepository = ApiClient(application)
  /**
   * Each result flow starts at Result.Initial and is written only by its matching method, which
   * sets Loading first and then the final Result.
   */
  private val routerMapDetailState = MutableStateFlow<Result<*>>(Result.Initial())
  private val deviceInfoState = MutableStateFlow<Result<*>>(Result.Initial())
  private val deviceStatusState = MutableStateFlow<Result<*>>(Result.Initial())
  private val rebootState = MutableStateFlow<Result<*>>(Result.Initial())
  private val rebootRouterState = MutableStateFlow<Result<*>>(Result.Initial())
  /**
   * The form is held in Compose state so that every replacement through the state property
   * triggers recomposition. Updates always copy the whole MainState, never mutate it.
   */
  private val stateHolder = mutableStateOf(MainState())
  var state: MainState
    get() = stateHolder.value
    set(value) {
      stateHolder.value = value
    }
  private val placesState = MutableStateFlow<Result<*>>(Result.Initial())
  private val routerNameState = MutableStateFlow<Result<*>>(Result.Initial())
  private val nameValidator: TextValidator = TextValidator()
  private val errorState = MutableStateFlow<Result<*>>(Result.Initial())
  private val satelliteRouterState = MutableStateFlow<Result<*>>(Result.Initial())
  private val deleteSatelliteState = MutableStateFlow<Result<*>>(Result.Initial())
  private val satelliteUpdateState = MutableStateFlow<Result<*>>(Result.Initial())
  private val routerMapState = MutableStateFlow<Result<*>>(Result.Initial())
  /**
   * Starts true. isNetworkAvailable overwrites it with the stored preference, and
   * resetNetworkState puts it back to true, for example after the UI has shown an offline notice.
   */
  private val networkStateFlow = MutableStateFlow(true)
  val networkState: StateFlow<Boolean> =  networkStateFlow.asStateFlow()

  /**
   * deviceId and ownerId start empty. The router-level calls send deviceId, and the satellite
   * calls send ownerId.
   */
  var deviceId = ""
  var ownerId = ""
  var updating = false

  /**
   * The editable form. nameError starts as an empty dynamic string, so no error is shown before
   * the first edit.
   */
  data class MainState(
    val name: String = "",
    val nameError: UiText = UiText.DynamicString(""),
    val place: String = "",
    val manufacturer: String = "",
    val model: String = "",
  )

  /**
   * The flows named here are getters without backing fields, so they can be read here even though
   * they are declared below. The private MutableStateFlows they wrap are declared above, so they
   * are already initialised when this block runs.
   */
  init {
    collectFlowsToStore(
      "EQUIPMENT_DETAIL" to routerMapDetailStateFlow,
      "APIGEE_EQUIPMENT_DETAIL" to deviceInfoStateFlow,
      "APIGEE_EQUIPMENT_STATUS" to deviceStatusStateFlow,
      "GET_PLACES" to placesStateFlow,
      "DELETE_EQUIPMENT" to deleteSatelliteStateFlow,
      "RETRY_EQUIPMENT" to satelliteUpdateStateFlow,
      "EQUIPMENT" to satelliteRouterStateFlow,
      "ROUTER_MAP" to routerMapStateFlow
    )
  }

  /**
   * Every getter calls asStateFlow, so observers get a read-only view and cannot write results
   * back.
   */
  val deviceStatusStateFlow: StateFlow<Result<*>>
    get() = deviceStatusState.asStateFlow()
  val deviceInfoStateFlow: StateFlow<Result<*>>
    get() = deviceInfoState.asStateFlow()
  val rebootStateFlow: StateFlow<Result<*>>
    get() = rebootState.asStateFlow()
  val deleteSatelliteStateFlow: StateFlow<Result<*>>
    get() = deleteSatelliteState.asStateFlow()
  val routerMapDetailStateFlow: StateFlow<Result<*>>
    get() = routerMapDetailState.asStateFlow()
  val rebootRouterStateFlow: StateFlow<Result<*>>
    get() = rebootRouterState.asStateFlow()
  val satelliteRouterStateFlow: StateFlow<Result<*>>
    get() = satelliteRouterState.asStateFlow()
  val placesStateFlow: StateFlow<Result<*>>
    get() = placesState.asStateFlow()
  val routerNameStateFlow: StateFlow<Result<*>>
    get() = routerNameState.asStateFlow()
  val routerMapStateFlow: StateFlow<Result<*>>
    get() = routerMapState.asStateFlow()
  val satelliteUpdateStateFlow: StateFlow<Result<*>>
    get() = satelliteUpdateState.asStateFlow()

  val errorStateFlow: StateFlow<Result<*>> get() = errorState.asStateFlow()

  /**
   * The name is trimmed before it is checked, matching the trimmed value that updateRouterName
   * sends. The validator's message replaces any earlier error in state, whether or not the check
   * passes.
   */
  private fun validateName(): Boolean {
    val result = nameValidator.validate(state.name.trim())
    state = state.copy(
      nameError = result.errorMessage
    )

    return result.successful
  }

  /**
   * The flag comes from the application preferences under "NETWORK_CURRENT_STATE" and is mirrored
   * into networkState, so the UI can react when it is false. A caller that returns early leaves
   * its result flow at its previous value.
   */
  private fun isNetworkAvailable(): Boolean {
    networkStateFlow.value =
      (application as ICoreApplication)
        .preferences()
        .getBoolean("NETWORK_CURRENT_STATE")
    return networkStateFlow.value
  }

  /**
   * Routes through handleEvent, so place edits follow the same path as name edits.
   */
  fun changePlace(place: String) {
    RouterEvent.PlaceChanged(place).let { handleEvent(it) }
  }

  fun updateSatelliteRouter(rgRouterId: String) {
    if (!isNetworkAvailable()) return
    viewModelScope.launch {
      satelliteUpdateState.value = Result.Loading()
      // first() takes only the current token value and stops collecting, so each request uses the
      // token present at launch.
      val tokenResponse = profileRepository.tokenFlow().first()
      val token = tokenResponse.token

      val result = deviceRepository.updateItem(token, rgRouterId, ownerId)

      if (result is Result.Error) {
        trackApiError("map/v2/mobile/router/satellite/update", result)
      }

      satelliteUpdateState.value = result
    }
  }

  /**
   * The parameter shadows the application field and is used only to resolve the localised error
   * text. A failed check publishes Result.Error with code 100 on errorState and sends no request.
   */
  fun submitRouterName(application: Context) {
    if (!validateName()) {
      errorState.value =
        Result.Error(
          100,
          message = state.nameError.asString(application)
        )

      return
    }
    updateRouterName()
  }

  /**
   * Can be called directly to skip the validation that submitRouterName performs.
   */
  fun updateRouterName() {
    if (!isNetworkAvailable()) return
    viewModelScope.launch {
      routerNameState.value = Result.Loading()
      val tokenResponse = profileRepository.tokenFlow().first()
      val token = tokenResponse.token
      // The "not set" label is sent as an empty place
      val place: String =
        if (state.place == application.getString(Strings.PLACE_NOT_SET)) {
          ""
        } else {
          state.place
        }
      // The name is trimmed, so "  Den " is sent as "Den".
      val rName = state.name.trim()
      val rId = deviceId
      val updateName =
        UpdateNameResponseModel(
          place,
          rId,
          rName
        )
      val result = deviceRepository.postBodyAuthorized(token, updateName)

      if (result is Result.Error) {
        trackApiError("map/v2/mobile/router/update/name", result)
      } else {
        // The cached router map holds the old name: the next read asks the API again.
        ((application as ICalixApplication).getCacheStore().get("map/v2/mobile/router/map") as? CacheEntry)?.forceRefresh = true
      }

      routerNameState.value = result
    }
  }

  /**
   * Only clears the offline flag; it does not retry any call.
   */
  fun resetNetworkState() {
    networkStateFlow.value = true
  }

  fun deleteSatelliteRouter(routerId: String) {
    if (!isNetworkAvailable()) return
    viewModelScope.launch {
      deleteSatelliteState.value = Result.Loading()
      val tokenResponse = profileRepository.tokenFlow().first()
      val token = tokenResponse.token

      // Sends routerId for the satellite together with ownerId, so ownerId must already be set.
      val result = deviceRepository.deleteDevice(token, routerId, ownerId)

      if (result is Result.Error) {
        trackApiError("map/v2/mobile/router/satellite/delete", result)
      }

      deleteSatelliteState.value = result
    }
  }

  fun loadRouterMap() {
    if (!isNetworkAvailable()) return

    viewModelScope.launch {
      routerMapState.value = Result.Loading()
      val tokenResponse = profileRepository.tokenFlow().first()

      val token = tokenResponse.token
      // Errors are tracked under the router map path label before the result replaces Loading.
      val result =
        routerRepository.fetchRouterMap(
          token, true
        )

      if (result is Result.Error) {
        trackApiError("map/v2/mobile/router/map", result)
      }

      routerMapState.value = result
    }
  }

  fun loadSatelliteRouter() {
    if (!isNetworkAvailable()) return

    viewModelScope.launch {
      satelliteRouterState.value = Result.Loading()
      val tokenResponse = profileRepository.tokenFlow().first()

      val token = tokenResponse.token
      // Fetches the satellites by ownerId alone. deviceId is not used here.
      val result =
        deviceRepository.getDevice(
          token,
          ownerId
        )

      if (result is Result.Error) {
        trackApiError("map/v2/mobile/router/satellite/get", result)
      }

      satelliteRouterState.value = result
    }
  }

  fun loadPlace() {
    if (!isNetworkAvailable()) return

    viewModelScope.launch {
      placesState.value = Result.Loading()
      val tokenResponse = profileRepository.tokenFlow().first()
      val token = tokenResponse.token
      // Uses the shared places client and the profile token. The result lands on placesState,
      // which init registers under "GET_PLACES".
      val result = placesApiClient.fetchInfo(token)

      if (result is Result.Error) {
        trackApiError("map/v2/mobile/place/get", result)
      }

      placesState.value = result
    }
  }

  /**
   * Unlike the profile-token calls, this and the next two methods take an apigee token and client
   * id from the caller, and add deviceId themselves.
   */
  fun loadDeviceStatus(
    apigeeToken: String,
    clientId: String
  ) {
    if (!isNetworkAvailable()) return
    viewModelScope.launch {
      deviceStatusState.value = Result.Loading()
      val result =
        routerRepository.fetchDevice(
          apigeeToken,
          clientId,
          deviceId
        )

      if (result is Result.Error) {
        trackApiError("v1/csc/device/status", result)
      }

      deviceStatusState.value = result
    }
  }

  fun loadDeviceInfo(
    apigeeToken: String,
    clientId: String,
    orgId: String
  ) {
    // deviceId and orgId together identify the device for the info request.
    if (!isNetworkAvailable()) return

    viewModelScope.launch {
      deviceInfoState.value = Result.Loading()
      val result =
        deviceRepository.fetchOrgDevice(
          apigeeToken,
          clientId,
          deviceId,
          orgId
        )

      if (result is Result.Error) {
        trackApiError("v1/csc/device/{orgID}/{SN}/deviceinfo", result)
      }

      deviceInfoState.value = result
    }
  }

  /**
   * Uses the apigee credentials, while rebootRouter below uses the profile token. The two report
   * on separate flows, rebootState and rebootRouterState.
   */
  fun rebootDevice(
    apigeeToken: String,
    clientId: String
  ) {
    if (!isNetworkAvailable()) return
    viewModelScope.launch {
      rebootState.value = Result.Loading()
      val result =
        deviceRepository.queryBySerialNumber(
          apigeeToken,
          clientId,
          deviceId
        )

      if (result is Result.Error) {
        trackApiError("v1/csc/device-systools/reboot", result)
      }

      rebootState.value = result
    }
  }

  fun rebootRouter() {
    if (!isNetworkAvailable()) return
    viewModelScope.launch {
      rebootRouterState.value = Result.Loading()
      val tokenResponse = profileRepository.tokenFlow().first()

      val token = tokenResponse.token

      val result =
        deviceRepository.createItem(
          token,
          deviceId
        )

      if (result is Result.Error) {
        trackApiError("map/v2/mobile/router/reboot", result)
      }

      rebootRouterState.value = result
    }
  }

  /**
   * Publishes on routerMapDetailState, which init registers under "EQUIPMENT_DETAIL".
   */
  fun loadRouterMapDetail() {
    if (!isNetworkAvailable()) return
    viewModelScope.launch {
      routerMapDetailState.value = Result.Loading()
      val tokenResponse = profileRepository.tokenFlow().first()

      val token = tokenResponse.token
      val result =
        deviceRepository.fetchRouter(
          token,
          deviceId
        )

      if (result is Result.Error) {
        trackApiError("map/v2/mobile/router/map/detail", result)
      }

      routerMapDetailState.value = result
    }
  }

  fun changeName(name: String) {
    val event = RouterEvent.NameChanged(name)
    handleEvent(event = event)
  }

  /**
   * A name change is validated at once, so nameError follows each keystroke. A place change is
   * stored without any check.
   */
  fun handleEvent(event: RouterEvent) {
    when (event) {
      is RouterEvent.NameChanged -> {
        state = state.copy(name = event.name)
        validateName()
      }

      is RouterEvent.PlaceChanged -> {
        state = state.copy(place = event.place)
      }
    }
  }

  /**
   * Because the class is sealed, the when in handleEvent covers both cases without an else branch,
   * and adding a subclass makes that when fail to compile until the new case is handled.
   */
  sealed class RouterEvent {
    data class NameChanged(val name: String) : RouterEvent()
    data class PlaceChanged(val place: String) : RouterEvent()
  }
}
