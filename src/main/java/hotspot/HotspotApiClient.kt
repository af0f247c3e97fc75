/*
 * Wraps one ApiClient and turns each hotspot call into a single map call. Each call passes an HTTP
 * method, a path and the session token. Every method is suspend and returns a Result typed to its
 * response model. Create and update post a HotspotConfig and answer with an ApplyStatus, which
 * fetchApplyStatus reads again by id. A scan only returns a CommonResponse; the found networks
 * come from a separate GET.
 */
package hotspot

import android.app.Application
import app.network2.ApiClient
import app.network.error.Result
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import model2.CommonResponse

/**
 * The Home Office IQ (work hotspot) calls: the hotspot list, create and update with their apply
 * status, the service switch and restart and the nearby-network scan. They go through the app's NetworkClient
 * with the session token, as ApiClient sends them.
 */
class HotspotApiClient(application: Application) {

    /**
     * One ApiClient per instance, built from the application passed in.
     */
    private val api = ApiClient(application)

    /**
     * reified T lets each call name its response type without a class argument. The block is
     * noinline because it is handed on as a value to api.map, and its default {} adds no body or
     * parameters.
     */
    private suspend inline fun <reified T : Any> map(
        method: HttpMethod,
        path: String,
        token: String,
        noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Result<T> = api.map(method, path, token, block)

    suspend fun fetchHotspots(token: String): Result<HotspotResponse> =
        map(HttpMethod.Get, "map/v2/mobile/homeoffice/hotspot", token)

    /**
     * config goes as the JSON body. Update posts the same shape to its own path.
     */
    suspend fun createHotspot(token: String, config: HotspotConfig): Result<ApplyStatus> =
        map(HttpMethod.Post, "map/v2/mobile/homeoffice/hotspot/add", token) {
            contentType(ContentType.Application.Json)
            setBody(config)
        }

    suspend fun updateHotspot(token: String, config: HotspotConfig): Result<ApplyStatus> =
        map(HttpMethod.Post, "map/v2/mobile/homeoffice/hotspot/update", token) {
            contentType(ContentType.Application.Json)
            setBody(config)
        }

    /**
     * id goes as a query parameter, so id = 3 requests the status path with ?id=3.
     */
    suspend fun fetchApplyStatus(token: String, id: Int): Result<ApplyStatus> =
        map(HttpMethod.Get, "map/v2/mobile/homeoffice/hotspot/status", token) { parameter("id", id) }

    suspend fun restartService(token: String, id: Int): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/homeoffice/restart", token) { parameter("id", id) }

    /**
     * enabled goes as a query parameter, true or false, with no body.
     */
    suspend fun setServiceEnabled(token: String, enabled: Boolean): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/homeoffice/service/enable", token) { parameter("enabled", enabled) }

    /**
     * Starting a scan yields only a CommonResponse; the results are read with fetchNearbyNetworks.
     */
    suspend fun scanNearbyNetworks(token: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/homeoffice/nearby/scan", token)

    suspend fun fetchNearbyNetworks(token: String): Result<NearbyNetworks> =
        map(HttpMethod.Get, "map/v2/mobile/homeoffice/nearby", token)
}
