/*
 * Wraps each My Network server call as a suspend function that returns a Result instead of
 * throwing. Every call goes through request, which builds the Ktor request, decodes a 200 response
 * as the caller's type, reads any other status as an error body, and turns thrown failures into
 * error results. map picks the client for map/v* paths, and apigee adds the Bearer prefix and the
 * client_id header. Several public methods only delegate to another one, so the same endpoint can
 * be reached under more than one name.
 */
package app.network2

import android.app.Application
import app.core.ICoreApplication
import app.core.Logger2
import app.di3.FeatureBootstrap
import app.network.error.BaseError
import app.network.error.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import model2.ApigeeDeviceInfoResponse
import model2.ApigeeNetworkPasswordResponse
import model2.ApigeeSubscriberSearchResponse
import model2.ArloListResponse
import model2.CommonResponse
import model2.DeviceFeatureResponse
import model2.DeviceListResponse
import model2.GuestNetworkRequest
import model2.GuestRequest
import model2.LedBrightnessRequestBody
import model2.LedOnOffRequestBody
import model2.NetworkListResponse
import model2.NetworkMapModelResponse
import model2.RebootEquipmentRequestBody
import model2.RetryEquipmentRequestBody
import model2.RouterAgentListResponse
import model2.RouterEncryptionTypeResponse
import model2.RouterEquipmentResponseModel
import model2.RouterMapDetailResponseModel
import model2.RouterSsidPrimaryResponse
import model2.RouterSsidPrimaryUpdateResponse
import model2.SecondaryAddResponse
import model2.SecondaryNetwSingleResponse
import model2.SecondaryNetworkResponse
import model2.SecondaryNetworkTypeResponse
import model2.SecondaryUpdateResponse
import model2.ServifyResponse
import model2.SpeedTestResponse
import model2.SpeedTestResult
import model2.FeatureAvailability
import model2.RunSpeedTestResponse
import model2.RunSpeedTestResultResponseItem
import model2.DeviceRunLatencyTestResponse
import model2.DeviceLatencyResultResponse
import app.altebex.SkippedDeviceInputModel
import model2.UpdateNameResponseModel
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Router, Wi-Fi and service calls of the My Network screens. map/v* paths go through the app's
 * NetworkClient with the session token; v1/csc and v1/bradavo paths go through the ApigeeClient
 * with the Apigee access token and client id.
 */
class ApiClient(application: Application) {

    /**
     * This is read once, when the client is built. The cast throws ClassCastException if the
     * Application passed in does not implement ICoreApplication.
     */
    internal val logger: Logger2 = (application as ICoreApplication).logger

    /**
     * This is inline with a reified T so that body<T>() can decode into each caller's type. The
     * token is put into the Authorization header exactly as given, so callers of map pass it
     * already formatted, while apigee adds Bearer itself.
     */
    internal suspend inline fun <reified T : Any> request(
        client: HttpClient,
        method: HttpMethod,
        path: String,
        token: String,
        noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Result<T> = try {
        val response = client.request {
            // The path has no scheme or host, so the HttpClient passed in must supply the base
            // address.
            url(path)
            header("Authorization", token)
            // The caller's block runs after the Authorization header is set, so the block can add
            // client_id, query parameters or a body on top of it.
            block()
            // The method is set after the block, so a block cannot change it: any method the block
            // set would be overwritten here.
            this.method = method
        }
        // Only 200 counts as success; other statuses are read as a BaseError body.
        when (response.status.value) {
            // Only exactly 200 decodes as T, so a 201 or 204 goes to the error branch. If the
            // error body does not decode as BaseError, or its errorType fails toInt, the exception
            // falls into the catch below and becomes a plain error result holding the exception
            // text.
            200 -> Result.Success(response.body<T>())
            else -> Result.Error(
                errorType = response.body<BaseError>().errorType.toInt(),
                errorDesc = response.body<BaseError>().errorDesc
            )
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so that the calling coroutine ends as cancelled. A request
        // timeout is excluded from that rethrow, so it always reaches the 408 mapping below, even
        // where it is a CancellationException.
        if (e is CancellationException && e !is HttpRequestTimeoutException) throw e
        // Every failure that becomes a result is logged first, timeouts included.
        logger.log(throwable = e)
        // An unresolved host and both kinds of timeout all become status 408, so callers cannot
        // tell a missing connection from a slow one. Any other exception keeps Result.Error's
        // default errorType, with the exception text as the description.
        when (e) {
            is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException ->
                Result.Error(408, e.toString())
            else -> Result.Error(errorDesc = e.toString())
        }
    }

    /**
     * The client is looked up from the feature repository on every call rather than held in a
     * field, so each request uses whatever client the repository returns at that moment.
     */
    internal suspend inline fun <reified T : Any> map(
        method: HttpMethod,
        path: String,
        token: String,
        noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Result<T> = request(FeatureBootstrap.getFeatureRepository().getClient(), method, path, token, block)

    /**
     * The token gets the Bearer prefix, and the caller's block is wrapped so that client_id is set
     * before the block adds its own headers, parameters or body.
     */
    private suspend inline fun <reified T : Any> apigee(
        method: HttpMethod,
        path: String,
        token: String,
        clientId: String,
        noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Result<T> = request(FeatureBootstrap.getFeatureService().client, method, path, "Bearer $token") {
        header("client_id", clientId)
        block()
    }

    // Primary and secondary Wi-Fi
    suspend fun fetchInfo(token: String): Result<RouterEncryptionTypeResponse> =
        map(HttpMethod.Get, "map/v2/mobile/router/wifi/encryptionType", token)

    suspend fun getAuthorized(token: String): Result<RouterSsidPrimaryResponse> =
        map(HttpMethod.Get, "map/v2/mobile/router/ssid/primary", token)

    /**
     * This sends the same request as getAuthorized and returns the same result.
     */
    suspend fun getPrimarySsid(token: String): Result<RouterSsidPrimaryResponse> = getAuthorized(token)

    /**
     * The update body goes out through setBody. A second postAuthorized below starts a speed test,
     * and the two overloads are told apart only by the type of the second parameter.
     */
    suspend fun postAuthorized(token: String, body: RouterSsidPrimaryUpdateResponse): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/router/ssid/primary/update", token) { setBody(body) }

    /**
     * fetchSecondaryNetworks and fetchEventList both delegate here, so this one list endpoint
     * answers to three names.
     */
    suspend fun getAuthorizedRecords(token: String): Result<SecondaryNetworkResponse> =
        map(HttpMethod.Get, "map/v2/mobile/router/wifi/secondarynetwork/list", token)

    suspend fun fetchSecondaryNetworks(token: String): Result<SecondaryNetworkResponse> = getAuthorizedRecords(token)

    suspend fun fetchEventList(token: String): Result<SecondaryNetworkResponse> = getAuthorizedRecords(token)

    suspend fun fetchSecondaryNetworkTypes(token: String): Result<SecondaryNetworkTypeResponse> =
        map(HttpMethod.Get, "map/v2/mobile/router/wifi/secondarynetwork/type", token)

    /**
     * This sends the same request as fetchSecondaryNetworkTypes.
     */
    suspend fun fetchSecondaryType(token: String): Result<SecondaryNetworkTypeResponse> =
        fetchSecondaryNetworkTypes(token)

    suspend fun fetchEventDetail(token: String, eventId: String): Result<SecondaryNetwSingleResponse> =
        map(HttpMethod.Get, "map/v2/mobile/router/wifi/secondarynetwork/single", token) {
            // The event id goes in the query string of the GET; there is no body.
            parameter("eventId", eventId)
        }

    /**
     * Guest networks are added and updated on v1 guest paths with guest request types, while the
     * secondary-network add and update below use v2 paths with SecondaryAddResponse.
     */
    suspend fun updateSettings(token: String, request: GuestNetworkRequest): Result<SecondaryUpdateResponse> =
        map(HttpMethod.Post, "map/v1/mobile/router/guest/add", token) { setBody(request) }

    suspend fun submitForm(token: String, request: GuestRequest): Result<SecondaryUpdateResponse> =
        map(HttpMethod.Post, "map/v1/mobile/router/guest/update", token) { setBody(request) }

    /**
     * updateDevice adds a secondary network and submitAuthorizedRequest updates one; both send the
     * same body type.
     */
    suspend fun updateDevice(token: String, request: SecondaryAddResponse): Result<SecondaryUpdateResponse> =
        map(HttpMethod.Post, "map/v2/mobile/router/wifi/secondarynetwork/add", token) { setBody(request) }

    suspend fun submitAuthorizedRequest(token: String, request: SecondaryAddResponse): Result<SecondaryUpdateResponse> =
        map(HttpMethod.Post, "map/v2/mobile/router/wifi/secondarynetwork/update", token) { setBody(request) }

    suspend fun deleteEvent(token: String, eventId: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/router/wifi/secondarynetwork/delete", token) {
            // Deleting is a POST with the event id in the query string and no body.
            parameter("eventId", eventId)
        }

    // Equipment
    suspend fun fetchStatus(token: String): Result<RouterEquipmentResponseModel> =
        map(HttpMethod.Get, "map/v2/mobile/router/map/status", token)

    /**
     * There are two fetchProfile overloads. This one takes only the token and reads the router
     * map; the one taking a user id reads a contract and returns a different type.
     */
    suspend fun fetchProfile(token: String): Result<NetworkMapModelResponse> =
        map(HttpMethod.Get, "map/v2/mobile/router/map", token)

    suspend fun fetchRouter(token: String, routerId: String): Result<RouterMapDetailResponseModel> =
        map(HttpMethod.Get, "map/v2/mobile/router/map/detail", token) { parameter("routerId", routerId) }

    /**
     * This reads the satellite path but decodes into the same detail model as fetchRouter.
     */
    suspend fun getDevice(token: String, routerId: String): Result<RouterMapDetailResponseModel> =
        map(HttpMethod.Get, "map/v2/mobile/router/satellite/get", token) { parameter("routerId", routerId) }

    suspend fun updateItem(token: String, rgRouterId: String, macAddr: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/router/satellite/update", token) {
            // updateItem and deleteDevice send the same body, built from the router id and the MAC
            // address in that order. Both are Strings, so the compiler does not catch them being
            // swapped.
            setBody(RetryEquipmentRequestBody(rgRouterId, macAddr))
        }

    suspend fun deleteDevice(token: String, rgRouterId: String, macAddr: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/router/satellite/delete", token) {
            setBody(RetryEquipmentRequestBody(rgRouterId, macAddr))
        }

    suspend fun postBodyAuthorized(token: String, body: UpdateNameResponseModel): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/router/update/name", token) { setBody(body) }

    /**
     * A router reboot: the router id goes in the body, not in the query.
     */
    suspend fun createItem(token: String, routerId: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/router/reboot", token) { setBody(RebootEquipmentRequestBody(routerId)) }

    suspend fun updateState(token: String, routerId: String, isOn: Boolean): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/led/onoff", token) { setBody(LedOnOffRequestBody(routerId, isOn)) }

    /**
     * The brightness is passed through as a String, unchecked.
     */
    suspend fun updateProfile(token: String, routerId: String, brightness: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/led/brightness/set", token) {
            setBody(LedBrightnessRequestBody(routerId, brightness))
        }

    // Router services
    suspend fun fetchRouterAgents(token: String, id: String): Result<RouterAgentListResponse> =
        map(HttpMethod.Get, "map/v1/mobile/application/list", token) { parameter("routerId", id) }

    /**
     * fetchApplicationList and fetchAppList both delegate to fetchRouterAgents.
     */
    suspend fun fetchApplicationList(token: String, id: String): Result<RouterAgentListResponse> =
        fetchRouterAgents(token, id)

    suspend fun fetchAppList(token: String, id: String): Result<RouterAgentListResponse> = fetchRouterAgents(token, id)

    suspend fun installApp(token: String, appId: String, routerId: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v1/mobile/application/install", token) {
            // The app and router ids go in the query string; the POST has no body.
            parameter("appId", appId)
            parameter("routerId", routerId)
        }

    suspend fun uninstallApp(token: String, appId: String, routerId: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v1/mobile/application/uninstall", token) {
            parameter("appId", appId)
            parameter("routerId", routerId)
        }

    /**
     * This delegates to uninstallApp with the same arguments, so it sends the uninstall request.
     */
    suspend fun loginAndLoadPersonas(token: String, appId: String, routerId: String): Result<CommonResponse> =
        uninstallApp(token, appId, routerId)

    suspend fun registerDevice(
        token: String,
        appId: String,
        appToken: String,
        clientId: String,
        routerId: String,
        language: String
    ): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v1/mobile/application/token/update", token) {
            parameter("appId", appId)
            // appToken is sent as the token query parameter, apart from the session token in the
            // Authorization header. All five values are Strings, so their order at the call site
            // is not checked.
            parameter("token", appToken)
            parameter("clientId", clientId)
            parameter("routerId", routerId)
            parameter("language", language)
        }

    suspend fun fetchProfile(token: String, servifyUserId: String): Result<ServifyResponse> =
        map(HttpMethod.Get, "map/v2/mobile/servify/contract", token) { parameter("userId", servifyUserId) }

    suspend fun fetchUserProfile(token: String, userId: String): Result<ArloListResponse> =
        map(HttpMethod.Get, "map/v2/mobile/arlo/devices", token) { parameter("userId", userId) }

    suspend fun fetchDeviceList(token: String, deviceType: String): Result<DeviceListResponse> =
        map(HttpMethod.Get, "map/v1/mobile/device/list", token) { parameter("deviceType", deviceType) }

    // Apigee
    suspend fun fetchOrgDevice(
        token: String,
        clientId: String,
        serialNumber: String,
        orgId: String
    ): Result<ApigeeDeviceInfoResponse> =
        apigee(HttpMethod.Get, "v1/csc/device/$orgId/$serialNumber/deviceinfo", token, clientId)

    /**
     * orgId and serialNumber go into the path and clientId into a header. The argument order here
     * (orgId, then clientId, then serialNumber) differs from fetchOrgDevice's, and every argument
     * is a String.
     */
    suspend fun fetchDeviceInfo(
        token: String,
        orgId: String,
        clientId: String,
        serialNumber: String
    ): Result<NetworkListResponse> =
        apigee(HttpMethod.Get, "v1/csc/device/$orgId/$serialNumber/ssidPool", token, clientId)

    /**
     * This PUTs a raw String body to the same ssidPool path that fetchDeviceInfo reads. Its
     * arguments come in yet another order: serialNumber, then clientId, then orgId.
     */
    suspend fun updateDeviceConfig(
        token: String,
        serialNumber: String,
        clientId: String,
        orgId: String,
        body: String
    ): Result<CommonResponse> =
        apigee(HttpMethod.Put, "v1/csc/device/$orgId/$serialNumber/ssidPool", token, clientId) { setBody(body) }

    /**
     * Unlike the ssidPool calls, this sends orgId and serialNumber as query parameters, along with
     * ssidType and id.
     */
    suspend fun fetchSsidConfig(
        token: String,
        orgId: String,
        clientId: String,
        serialNumber: String,
        ssidType: String,
        id: String
    ): Result<ApigeeNetworkPasswordResponse> =
        apigee(HttpMethod.Get, "v1/csc/device/ssidPassphrase", token, clientId) {
            parameter("orgId", orgId)
            parameter("serialNumber", serialNumber)
            parameter("ssidType", ssidType)
            parameter("id", id)
        }

    suspend fun fetchDevice(token: String, clientId: String, serialNumber: String): Result<DeviceFeatureResponse> =
        apigee(HttpMethod.Get, "v1/bradavo/support/device/feature-properties", token, clientId) {
            parameter("serialNumber", serialNumber)
        }

    suspend fun fetchSubscriberInfo(
        token: String,
        clientId: String,
        subscriberId: String
    ): Result<ApigeeSubscriberSearchResponse> =
        apigee(HttpMethod.Get, "v1/csc/subscriber-search", token, clientId) { parameter("subscriberId", subscriberId) }

    /**
     * A reboot through Apigee, addressed by serial number in the query rather than by router id.
     */
    suspend fun queryBySerialNumber(token: String, clientId: String, serialNumber: String): Result<CommonResponse> =
        apigee(HttpMethod.Post, "v1/csc/device-systools/reboot", token, clientId) {
            parameter("serialNumber", serialNumber)
        }

    // Speed and latency tests: per router over map/v*, the router's own tests over Apigee
    suspend fun postAuthorized(token: String, routerId: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v1/mobile/speedtest/start", token) { parameter("routerId", routerId) }

    /**
     * This reads the speed-test result of one router; the run itself is started by the routerId
     * overload of postAuthorized.
     */
    suspend fun getRouter(token: String, routerId: String): Result<SpeedTestResult> =
        map(HttpMethod.Get, "map/v1/mobile/speedtest/get", token) { parameter("routerId", routerId) }

    suspend fun deleteRouter(token: String, routerId: String): Result<SpeedTestResult> =
        map(HttpMethod.Get, "map/v1/mobile/speedtest/get", token) { parameter("routerId", routerId) }

    /**
     * This reads the test topology for the whole account; no router id is sent.
     */
    suspend fun getAuthorized2(token: String): Result<SpeedTestResponse> =
        map(HttpMethod.Get, "map/v2/mobile/speedtest/topology/get", token)

    /**
     * The skip choice is sent as a PUT with a SkippedDeviceInputModel body.
     */
    suspend fun putRouter(token: String, body: SkippedDeviceInputModel): Result<CommonResponse> =
        map(HttpMethod.Put, "map/v1/mobile/speedtest/skipdevice", token) { setBody(body) }

    /**
     * This asks whether the device can run the speed test, by serial number and subscriber id.
     */
    suspend fun fetchSubscriber(
        token: String,
        clientId: String,
        serialNumber: String,
        subscriberId: String
    ): Result<FeatureAvailability> =
        apigee(HttpMethod.Get, "v1/csc/device-st/speed-test/capability", token, clientId) {
            parameter("serialNumber", serialNumber)
            parameter("subscriberId", subscriberId)
        }

    /**
     * This starts a run of the given type. The results come from a separate GET on
     * speed-test-results.
     */
    suspend fun submitMeasurement(token: String, clientId: String, serialNumber: String, type: String): Result<RunSpeedTestResponse> =
        apigee(HttpMethod.Post, "v1/csc/device-st/run-speed-test", token, clientId) {
            parameter("serialNumber", serialNumber)
            parameter("type", type)
        }

    /**
     * The body is decoded straight into a List, so the server must answer with a JSON array.
     */
    suspend fun fetchDevicesBySerial(token: String, clientId: String, serialNumber: String): Result<List<RunSpeedTestResultResponseItem>> =
        apigee(HttpMethod.Get, "v1/csc/device-st/speed-test-results", token, clientId) { parameter("serialNumber", serialNumber) }

    /**
     * This starts a latency test. The results are read by getDevicesBySerial below, which also
     * decodes a JSON array.
     */
    suspend fun sendConfigRequest(token: String, clientId: String, serialNumber: String): Result<DeviceRunLatencyTestResponse> =
        apigee(HttpMethod.Post, "v1/csc/device-st/run-latency-test", token, clientId) { parameter("serialNumber", serialNumber) }

    suspend fun getDevicesBySerial(token: String, clientId: String, serialNumber: String): Result<List<DeviceLatencyResultResponse>> =
        apigee(HttpMethod.Get, "v1/csc/device-st/latency-test-results", token, clientId) { parameter("serialNumber", serialNumber) }
}
