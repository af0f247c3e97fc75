/*
 * Runs a router speed-test screen by calling the speed, latency, capability, device and router-map
 * endpoints and publishing each outcome as a Result in its own StateFlow. Most fetches set Loading
 * or Initial before the request and the returned Result after it, and pass failures to
 * trackApiError. One-off events such as results, errors, timeouts and stops go out through the
 * SharedFlows declared further down. A single-router run goes from startSpeedTest to the latency
 * request and then to readSpeedTestResult. A mesh run goes from startSpeedTestOnSelected to the
 * speedTestStartState collector, then repeats scheduleRouterSwitch and fetchRouterSpeedTest until
 * a final result arrives; it needs routerList and selectedRouterIndex set first.
 */
package app.qos2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.auth.AuthViewModel
import app.core.IApplication
import app.altebex.SkippedDeviceInputModel
import app.dashboard.DashboardRepository
import app.map.api2.DeviceRepository
import app.network.error.Result
import app.network2.ApiClient
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import model.Router
import model2.RunSpeedTestResultResponseItem
import model2.SpeedTestResponse
import model2.SpeedTestResult
import kotlin.reflect.typeOf

class SpeedTestViewModel(application: Application) : AuthViewModel(application) {

    private val app: Application
    private val apiRepository: ApiClient
    private val routerRepository: DashboardRepository
    private val deviceRepository: DeviceRepository

    private val capabilityState: MutableStateFlow<Result<Any>>

    private val speedResultState: MutableStateFlow<Result<Any>>

    private val latencyResultState: MutableStateFlow<Result<Any>>

    private val speedTestState: MutableStateFlow<Result<Any>>

    private val latencyTestState: MutableStateFlow<Result<Any>>

    private val routerMapState: MutableStateFlow<Result<Any>>

    private val speedTestStartState: MutableStateFlow<Result<Any>>

    private val routerSpeedTestState: MutableStateFlow<Result<Any>>

    private val topologyState: MutableStateFlow<Result<Any>>

    private val routerListState: MutableStateFlow<Result<Any>>

    /**
     * Starts at -1, meaning no router is selected. scheduleRouterSwitch checks for -1, but
     * startSpeedTestOnSelected indexes routerList with it directly, so it must be in range there.
     * Replacing routerList does not reset it, so an old index can point at a different router or
     * past the end.
     */
    private var selectedRouterIndex: Int

    /**
     * A separate Compose state that also starts at -1. getRouterIndexState hands it out for
     * writing, and setSelectedRouterIndex does not update it, so callers must keep the two indices
     * in step.
     */
    private var routerIndexState: MutableState<Int>

    /**
     * Replaced whole by setRouterList and by a successful loadRouters. scheduleRouterSwitch,
     * startSpeedTestOnSelected, refreshRouters and troubleshootDevice all read it.
     */
    private var routerList: List<Router>

    private val deviceListState: MutableStateFlow<Result<Any>>

    private val speedTestRunState: MutableStateFlow<Result<Any>>

    private val deviceStatusState: MutableStateFlow<Result<Any>>

    /**
     * Overwritten from preferences on every isNetworkConnected call; networkState is its read-only
     * view.
     */
    private val networkStateFlow: MutableStateFlow<Boolean>

    private var networkState: StateFlow<Boolean>

    /**
     * Holds only the most recent scheduled poll, so cancelRouterSwitch can stop only that one.
     */
    private var routerSwitchJob: Job? = null
    private var progressValue: Double = 0.0
    private var testRunning: Boolean = false

    /**
     * This block runs before the properties declared after fetchDeviceState are initialized, so it
     * must not touch the SharedFlows or anything in the second init block.
     */
    init {
        app = application
        apiRepository = ApiClient(application)
        routerRepository = DashboardRepository(application)
        deviceRepository = DeviceRepository(application)
        capabilityState = MutableStateFlow(Result.Initial())
        speedResultState = MutableStateFlow(Result.Initial())
        latencyResultState = MutableStateFlow(Result.Initial())
        speedTestState = MutableStateFlow(Result.Initial())
        latencyTestState = MutableStateFlow(Result.Initial())
        routerMapState = MutableStateFlow(Result.Initial())
        speedTestStartState = MutableStateFlow(Result.Initial())
        routerSpeedTestState = MutableStateFlow(Result.Initial())
        topologyState = MutableStateFlow(Result.Initial())
        routerListState = MutableStateFlow(Result.Initial())
        selectedRouterIndex = -1
        routerIndexState = mutableIntStateOf(-1)
        routerList = emptyList()
        deviceListState = MutableStateFlow(Result.Initial())
        speedTestRunState = MutableStateFlow(Result.Initial())
        deviceStatusState = MutableStateFlow(Result.Initial())
        networkStateFlow = MutableStateFlow(true)
        networkState = networkStateFlow.asStateFlow()
        // The getters wrap the same backing flows, so values the fetches write later appear in the
        // flows handed over here under these keys.
        collectFlowsToStore(
            Pair("APIGEE_SPEEDTEST_CAPABILITY", getCapabilityState()),
            Pair("APIGEE_SPEEDTEST_RESULT", getSpeedResultState()),
            Pair("APIGEE_LATENCY_RESULT", getLatencyResultState()))
    }

    // Launches one request per known router; each result overwrites the previous one.
    private fun refreshRouters() {
        // The requests run concurrently, so routerListState ends up holding whichever result
        // finishes last, not necessarily the last router's. An empty routerList sends nothing and
        // leaves the state unchanged.
        for (router in routerList) {
            viewModelScope.launch {
                val token = profileRepository.getAuthData().first().token
                val result = apiRepository.deleteRouter(token, router.getRouterId())
                routerListState.value = result
            }
        }
    }

    private fun isNetworkConnected(): Boolean {
        // Reads the stored flag on every call rather than caching it, and mirrors it into
        // networkStateFlow as a side effect.
        networkStateFlow.value =
            (app as IApplication).getPreferences().getBoolean("NETWORK_CURRENT_STATE")
        return networkStateFlow.value
    }

    fun fetchDeviceList() {
        viewModelScope.launch {
            deviceListState.value = Result.Loading()
            val authResponse = profileRepository.getAuthData().first()
            // The repository call receives only the token from the stored auth data.
            val result = deviceRepository.getDeviceListWithRetry(authResponse.token)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/device/list/short", result)
            }
            deviceListState.value = result as Result<Any>
        }
    }

    /**
     * Sends the latency request on its own. Unlike startSpeedTest, it does not go on to read
     * results or emit stop events.
     */
    fun startLatencyTest(
        apigeeToken: String,
        clientId: String,
        fsanNumber: String
    ) {
        viewModelScope.launch {
            latencyTestState.value = Result.Loading()
            val result = apiRepository.sendConfigRequest(apigeeToken, clientId, fsanNumber)
            if (result is Result.Error) {
                trackApiError("v1/csc/device-st/run-latency-test", result)
            }
            latencyTestState.value = result
        }
    }

    fun startSpeedTest(
        apigeeToken: String,
        clientId: String,
        fsanNumber: String,
        type: String
    ) {
        viewModelScope.launch {
            speedTestState.value = Result.Loading()
            // speedTestState moves Loading → result before the follow-up steps start, so observers
            // see the start outcome while the latency request is still pending.
            val result = apiRepository.submitMeasurement(apigeeToken, clientId, fsanNumber, type)
            if (result is Result.Error) {
                trackApiError("v1/csc/device-st/run-speed-test", result)
            }
            speedTestState.value = result
            // A started test is followed by the latency test, and then by reading the results.
            if (result is Result.Success) {
                // The latency request is sent as soon as the speed request returns, and the
                // results are read as soon as the latency request returns, with no wait in
                // between.
                latencyTestState.value = Result.Loading()
                val latency = apiRepository.sendConfigRequest(apigeeToken, clientId, fsanNumber)
                latencyTestState.value = latency
                // A latency outcome that is neither Success nor Error ends the coroutine without a
                // stop or error event. When readSpeedTestResult fails with an Error, it has
                // already emitted testFailedFlow and an error message, and testStoppedFlow follows
                // here.
                if (latency is Result.Success) {
                    // No result yet ends the run without one.
                    if (!readSpeedTestResult(apigeeToken, clientId, fsanNumber)) testStoppedFlow.emit(Unit)
                } else if (latency is Result.Error) {
                    trackApiError("v1/csc/device-st/run-latency-test", latency)
                    testStoppedFlow.emit(Unit)
                    // The latency failure shows a fixed localized message rather than the server's
                    // errorDesc.
                    errorMessageFlow.emit(app.getString(resources.Strings.speedTestFailed))
                }
            } else if (result is Result.Error) {
                // A failed start skips the latency and results steps and surfaces the server's
                // errorDesc.
                testStoppedFlow.emit(Unit)
                errorMessageFlow.emit(result.errorDesc)
            }
        }
    }

    fun setTestRunning(value: Boolean) {
        testRunning = value
    }

    /**
     * The value is not range-checked here. It is used only when a test starts or a poll is
     * scheduled.
     */
    fun setSelectedRouterIndex(value: Int) {
        selectedRouterIndex = value
    }

    fun setProgressValue(value: Double) {
        progressValue = value
    }

    fun runSpeedTestAction(
        deviceId: String,
        rgMac: String,
        deviceMac: String,
        enabled: Boolean
    ) {
        // The model is built before launch, so the arguments are captured at call time. The
        // outcome, including errors, goes straight into speedTestRunState.
        val model = SkippedDeviceInputModel(deviceId, rgMac, deviceMac, enabled)
        viewModelScope.launch {
            speedTestRunState.value = Result.Loading()
            val authResponse = profileRepository.getAuthData().first()
            val result = apiRepository.putRouter(authResponse.token, model)
            speedTestRunState.value = result
        }
    }

    fun setRouterList(value: List<Router>) {
        routerList = value
    }

    fun startSpeedTestOnSelected() {
        // The router is looked up synchronously. An index of -1 or one past the end throws here,
        // before any coroutine starts.
        val router = routerList[selectedRouterIndex]
        viewModelScope.launch {
            // Resets to Initial rather than Loading. The speedTestStartState collector ignores
            // Initial, so only the final Success or Error drives the next step.
            speedTestStartState.value = Result.Initial()
            val authResponse = profileRepository.getAuthData().first()
            val result = apiRepository.postAuthorized(authResponse.token, router.getRouterId())
            if (result !is Result.Success) {
                if (result is Result.Error) {
                    trackApiError("map/v1/mobile/speedtest/start", result)
                }
            }
            speedTestStartState.value = result
        }
    }

    fun scheduleRouterSwitch() {
        // Each call launches a new job and overwrites the reference without cancelling the
        // previous job, so several polls can be pending at once.
        routerSwitchJob = viewModelScope.launch {
            (app as IApplication).getLogger().log(
                "FireBaseHelper",
                "RouterCount${selectedRouterIndex}"
            )
            // With no selection, the job only logs and ends, so the poll chain stops.
            if (selectedRouterIndex != -1) {
                // The router is read before the 10 s delay, so changing the selection during the
                // wait does not redirect this poll.
                val router = routerList[selectedRouterIndex]
                delay(10000)
                fetchRouterSpeedTest(router.getRouterId())
            }
        }
    }

    fun cancelRouterSwitch() {
        // Cancelling works only while the job is still in its delay. Once fetchRouterSpeedTest has
        // run, its request is in a separate coroutine and keeps going.
        if (routerSwitchJob != null) {
            routerSwitchJob!!.cancel()
        }
    }

    fun fetchRouterMap() {
        viewModelScope.launch {
            routerMapState.value = Result.Loading()
            val authResponse = profileRepository.getAuthData().first()
            // isNetworkConnected is evaluated inside the coroutine, so the flag is read just
            // before the request.
            val result = routerRepository.fetchRouterMap(authResponse.token, isNetworkConnected())
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/router/map", result)
            }
            routerMapState.value = result as Result<Any>
        }
    }

    fun fetchSpeedTestTopology() {
        // encodeDefaults makes properties that still hold their default values appear in the
        // stored JSON too.
        val format = Json { encodeDefaults = true }
        viewModelScope.launch {
            topologyState.value = Result.Initial()
            val authResponse = profileRepository.getAuthData().first()
            val result = apiRepository.getAuthorized2(authResponse.token)
            if (result !is Result.Success<*>) {
                if (result is Result.Error) {
                    trackApiError("map/v2/mobile/speedtest/topology/get", result)
                }
            } else {
                val data = result.getData()
                val module = format.serializersModule
                val type = typeOf<SpeedTestResponse>()
                // The serializer is resolved for SpeedTestResponse, so the returned data must be
                // of that type at runtime or encoding fails.
                val topologyStr = format.encodeToString(module.serializer(type), data)
                (app as IApplication).getKeyValueStore()
                    .put("SPEED_RESULTS", topologyStr)
                // Runs only after the topology has been stored, and sends one request per router
                // currently in routerList.
                refreshRouters()
            }
            // Set on both branches, after the store and the router requests have been launched.
            topologyState.value = result
        }
    }

    fun getCapabilityState(): StateFlow<Result<Any>> {
        return capabilityState.asStateFlow()
    }

    fun fetchRouterSpeedTest(routerId: String) {
        viewModelScope.launch {
            // Initial is ignored by the routerSpeedTestState collector, so the reset does not
            // count as a timeout.
            routerSpeedTestState.value = Result.Initial()
            val authResponse = profileRepository.getAuthData().first()
            val result = apiRepository.getRouter(authResponse.token, routerId)
            if (result !is Result.Success<*> &&
                result is Result.Error) {
                trackApiError("map/v1/mobile/speedtest/get?", result)
            }
            routerSpeedTestState.value = result
        }
    }

    fun getSelectedRouterIndex(): Int {
        return selectedRouterIndex
    }

    /**
     * Returns the state itself rather than a read-only view, so callers can write the index
     * directly.
     */
    fun getRouterIndexState(): MutableState<Int> {
        return routerIndexState
    }

    fun getDeviceStatusState(): StateFlow<Result<Any>> {
        return deviceStatusState.asStateFlow()
    }

    fun getLatencyResultState(): StateFlow<Result<Any>> {
        return latencyResultState.asStateFlow()
    }

    fun fetchLatencyResults(
        apigeeToken: String,
        clientId: String,
        fsanNumber: String
    ) {
        viewModelScope.launch {
            latencyResultState.value = Result.Loading()
            // getDevicesBySerial is the latency-results request; readSpeedTestResult uses the same
            // call for the ping.
            val result = apiRepository.getDevicesBySerial(apigeeToken, clientId, fsanNumber)
            if (result is Result.Error) {
                trackApiError("v1/csc/device-st/latency-test-results", result)
            }
            latencyResultState.value = result
        }
    }

    fun getRouterMapState(): StateFlow<Result<Any>> {
        return routerMapState.asStateFlow()
    }

    fun getLatencyTestState(): StateFlow<Result<Any>> {
        return latencyTestState.asStateFlow()
    }

    fun getSpeedTestState(): StateFlow<Result<Any>> {
        return speedTestState.asStateFlow()
    }

    fun getSpeedTestRunState(): StateFlow<Result<Any>> {
        return speedTestRunState.asStateFlow()
    }

    fun getRouterSpeedTestState(): StateFlow<Result<Any>> {
        return routerSpeedTestState.asStateFlow()
    }

    fun fetchSpeedTestResults(
        apigeeToken: String,
        clientId: String,
        fsanNumber: String
    ) {
        viewModelScope.launch {
            speedResultState.value = Result.Loading()
            // readSpeedTestResult makes this same request but also emits events; this version only
            // updates speedResultState.
            val result = apiRepository.fetchDevicesBySerial(apigeeToken, clientId, fsanNumber)
            if (result is Result.Error) {
                trackApiError("v1/csc/device-st/speed-test-results", result)
            }
            speedResultState.value = result
        }
    }

    fun getSpeedResultState(): StateFlow<Result<Any>> {
        return speedResultState.asStateFlow()
    }

    fun getSpeedTestStartState(): StateFlow<Result<Any>> {
        return speedTestStartState.asStateFlow()
    }

    fun getRouterList(): List<Router> {
        return routerList
    }

    fun getTopologyState(): StateFlow<Result<Any>> {
        return topologyState.asStateFlow()
    }

    fun getDeviceListState(): StateFlow<Result<Any>> {
        return deviceListState.asStateFlow()
    }

    fun fetchSpeedTestCapability(
        accessToken: String,
        clientId: String,
        serialNumber: String
    ) {
        viewModelScope.launch {
            capabilityState.value = Result.Loading()
            val authResponse = profileRepository.getAuthData().first()
            // Two credentials come from different places: the access token passed in by the caller
            // and the subscriberId from the stored auth data.
            val result = apiRepository.fetchSubscriber(accessToken, clientId, serialNumber, authResponse.subscriberId)
            if (result is Result.Error) {
                trackApiError("v1/csc/device-st/speed-test/capability", result)
            }
            capabilityState.value = result
        }
    }

    fun fetchDeviceState(deviceId: String) {
        // The check happens before launch. When offline, deviceStatusState keeps its previous
        // value and no request is made.
        if (!isNetworkConnected()) return
        viewModelScope.launch {
            deviceStatusState.value = Result.Loading()
            val authResponse = profileRepository.getAuthData().first()
            val result = deviceRepository.getDeviceDetails(authResponse.token, deviceId)
            if (result is Result.Error) {
                trackApiError("map/v2/mobile/device", result)
            }
            deviceStatusState.value = result as Result<Any>
        }
    }

    // The speed test screen's run: whether it walks the mesh routers, and the events it reacts to.
    private var multiRouterMode: Boolean = false
    /**
     * None of these flows replays anything, so an event emitted while no collector is subscribed
     * is lost. With subscribers, up to 16 events can be buffered before emit suspends or tryEmit
     * returns false.
     */
    private val routersFlow = MutableSharedFlow<List<Router>>(extraBufferCapacity = 16)
    private val speedTestResultFlow = MutableSharedFlow<SpeedTestResult>(extraBufferCapacity = 16)
    private val routerTestCompletedFlow = MutableSharedFlow<SpeedTestResult>(extraBufferCapacity = 16)
    private val allRoutersTestedFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    private val errorMessageFlow = MutableSharedFlow<String>(extraBufferCapacity = 16)
    private val loadingFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 16)
    private val deviceExperienceFlow = MutableSharedFlow<Result<Any>>(extraBufferCapacity = 16)
    private val errorDetailsFlow = MutableSharedFlow<String>(extraBufferCapacity = 16)
    private val timeoutFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    private val retryFlow = MutableSharedFlow<String>(extraBufferCapacity = 16)
    private val testStoppedFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    private val testFailedFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 16)
    /**
     * Never reassigned, so getDeviceFilters always returns an empty map.
     */
    private val deviceFilters: Map<String, Boolean> = emptyMap()

    init {
        // A started router test is polled every 10 s until its result is final; each poll without
        // a final result is a timeout signal the screen counts once its own timer has run out.
        viewModelScope.launch {
            // StateFlow first delivers the current value, Initial, which matches neither branch. A
            // Success schedules the first poll, and an Error offers the user a retry with the
            // server's message.
            speedTestStartState.collect { result ->
                if (result is Result.Success<*>) scheduleRouterSwitch()
                else if (result is Result.Error) retryFlow.emit(result.errorDesc)
            }
        }
        viewModelScope.launch {
            routerSpeedTestState.collect { result ->
                val data = (result as? Result.Success<*>)?.data as? SpeedTestResult
                if (data != null && data.isFinal) {
                    routerTestCompletedFlow.emit(data)
                } else if (result is Result.Success<*> || result is Result.Error) {
                    // Loading and Initial match neither branch, so only finished requests
                    // reschedule. The chain therefore ends only on a final result, an unselected
                    // index or cancelRouterSwitch.
                    timeoutFlow.emit(Unit)
                    scheduleRouterSwitch()
                }
            }
        }
    }

    fun setMultiRouterMode(value: Boolean) {
        multiRouterMode = value
    }

    private suspend fun loadRouters(): Boolean {
        val authResponse = profileRepository.getAuthData().first()
        // Unlike fetchRouterMap, this skips the Loading state; routerMapState goes straight to the
        // result.
        val result = routerRepository.fetchRouterMap(authResponse.token, isNetworkConnected())
        routerMapState.value = result as Result<Any>
        if (result is Result.Success<*>) {
            // A successful load replaces routerList wholesale and does not reset
            // selectedRouterIndex.
            routerList = (result.data as model.DashboardRouterMapModel).routers
            routersFlow.emit(routerList)
            return true
        }
        if (result is Result.Error) {
            trackApiError("map/v2/mobile/router/map", result)
            errorMessageFlow.emit(result.errorDesc)
        }
        return false
    }

    fun loadMeshRouters() {
        viewModelScope.launch {
            // Loading true and false bracket the whole request. Success or failure is reported
            // through routersFlow or errorMessageFlow, not through this method.
            loadingFlow.emit(true)
            loadRouters()
            loadingFlow.emit(false)
        }
    }

    // The single router and the results of its last test.
    fun loadRouterDetails(apigeeToken: String, clientId: String, fsanNumber: String) {
        viewModelScope.launch {
            loadingFlow.emit(true)
            // Results are read only after the router map loads successfully. The Boolean from
            // readSpeedTestResult is ignored, so failures surface only through its own events.
            if (loadRouters()) readSpeedTestResult(apigeeToken, clientId, fsanNumber)
            loadingFlow.emit(false)
        }
    }

    // True when a result was read and published.
    private suspend fun readSpeedTestResult(apigeeToken: String, clientId: String, fsanNumber: String): Boolean {
        // This is the shared results step for startSpeedTest and loadRouterDetails. It publishes
        // both result states and emits at most one speedTestResultFlow event per call.
        speedResultState.value = Result.Loading()
        val result = apiRepository.fetchDevicesBySerial(apigeeToken, clientId, fsanNumber)
        speedResultState.value = result
        if (result is Result.Success) {
            // The ping is the latest latency result.
            val latency = apiRepository.getDevicesBySerial(apigeeToken, clientId, fsanNumber)
            latencyResultState.value = latency
            // The first latency item supplies the ping: a latency of 23 gives 23.0, and a failed
            // or empty latency response gives 0.0.
            val ping = ((latency as? Result.Success)?.data?.firstOrNull()?.latency ?: 0).toDouble()
            // The latency state has already been published when an empty result list returns false
            // here, so observers can see latency without a speed result.
            val latest = result.data.firstOrNull() ?: return false
            speedTestResultFlow.emit(latest.toSpeedTestResult().copy(ping = ping))
            return true
        } else if (result is Result.Error) {
            trackApiError("v1/csc/device-st/speed-test-results", result)
            testFailedFlow.emit(Unit)
            errorMessageFlow.emit(result.errorDesc)
        }
        return false
    }

    /**
     * Missing rates become 0.0, and isFinal is always true. createTime is divided by 1000.0, so
     * 1500 becomes 1.5 and a missing value becomes 0.0.
     */
    private fun RunSpeedTestResultResponseItem.toSpeedTestResult(): SpeedTestResult = SpeedTestResult(
        routerId = id,
        downloadRate = aveDownloadRate ?: 0.0,
        uploadRate = aveUploadRate ?: 0.0,
        isFinal = true,
        dateTime = (createTime ?: 0L) / 1000.0,
        phyLinkRate = phyLinkRate,
        hitCpuLimit = hitCpuLimit
    )

    // Starts the test of the router at the selected index.
    fun startRouterTest() {
        // The pending poll is cancelled first so it cannot fetch again once the new test starts.
        // The new start's Success schedules a fresh poll through the collector.
        cancelRouterSwitch()
        startSpeedTestOnSelected()
    }

    fun completeRouterTests() {
        cancelRouterSwitch()
        // tryEmit does not suspend, and with no subscriber the event is dropped.
        allRoutersTestedFlow.tryEmit(Unit)
    }

    /**
     * Unlike fetchDeviceState, this does not check the network flag, does not set Loading and does
     * not call trackApiError. Every outcome is pushed both to deviceStatusState and to
     * deviceExperienceFlow.
     */
    fun loadDeviceExperience(deviceId: String) {
        viewModelScope.launch {
            val authResponse = profileRepository.getAuthData().first()
            val result = deviceRepository.getDeviceDetails(authResponse.token, deviceId)
            deviceStatusState.value = result as Result<Any>
            if (result is Result.Error) errorDetailsFlow.emit(result.errorDesc)
            deviceExperienceFlow.emit(result)
        }
    }

    // Skips the device from the next tests, behind the router the tests start from.
    fun troubleshootDevice(deviceId: String, subscriberId: String, macAddress: String, fromTroubleshoot: Boolean) {
        // Uses the MAC of the first router in routerList and sends enabled as true. With no
        // routers loaded, the router MAC sent is empty.
        runSpeedTestAction(deviceId, routerList.firstOrNull()?.macAddr.orEmpty(), macAddress, true)
    }

    fun getDeviceFilters(): Map<String, Boolean> = deviceFilters

    /**
     * These getters return the same backing instances typed as SharedFlow, so callers can collect
     * the events but cannot emit them.
     */
    fun getRoutersFlow(): SharedFlow<List<Router>> = routersFlow

    fun getSpeedTestResultFlow(): SharedFlow<SpeedTestResult> = speedTestResultFlow

    fun getRouterTestCompletedFlow(): SharedFlow<SpeedTestResult> = routerTestCompletedFlow

    fun getAllRoutersTestedFlow(): SharedFlow<Unit> = allRoutersTestedFlow

    fun getErrorMessageFlow(): SharedFlow<String> = errorMessageFlow

    fun getLoadingFlow(): SharedFlow<Boolean> = loadingFlow

    fun getDeviceExperienceFlow(): SharedFlow<Result<Any>> = deviceExperienceFlow

    fun getErrorDetailsFlow(): SharedFlow<String> = errorDetailsFlow

    fun getTimeoutFlow(): SharedFlow<Unit> = timeoutFlow

    fun getRetryFlow(): SharedFlow<String> = retryFlow

    fun getTestStoppedFlow(): SharedFlow<Unit> = testStoppedFlow

    fun getTestFailedFlow(): SharedFlow<Unit> = testFailedFlow
}
