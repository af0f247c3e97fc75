package hotspot

import android.app.Application
import app.core.ICoreApplication
import app.core.Logger2
import app.di3.FeatureBootstrap
import app.network.error.BaseError
import app.network.error.Result
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import model2.CommonResponse
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The Home Office IQ (work hotspot) calls: the hotspot list, create and update with their apply
 * status, the service switch and restart and the nearby-network scan. They go through the app's NetworkClient
 * with the session token.
 */
class HotspotApiClient(application: Application) {

    private val logger: Logger2 = (application as ICoreApplication).logger

    private suspend inline fun <reified T : Any> map(
        method: HttpMethod,
        path: String,
        token: String,
        noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Result<T> = try {
        val response = FeatureBootstrap.getFeatureRepository().getClient().request {
            url(path)
            header("Authorization", token)
            block()
            this.method = method
        }
        // Only 200 counts as success; other statuses are read as a BaseError body.
        when (response.status.value) {
            200 -> Result.Success(response.body<T>())
            else -> {
                val error = response.body<BaseError>()
                Result.Error(errorType = error.errorType.toInt(), errorDesc = error.errorDesc)
            }
        }
    } catch (e: Exception) {
        logger.log(throwable = e)
        when (e) {
            is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException ->
                Result.Error(408, e.toString())
            else -> Result.Error(errorDesc = e.toString())
        }
    }

    suspend fun fetchHotspots(token: String): Result<HotspotResponse> =
        map(HttpMethod.Get, "map/v2/mobile/homeoffice/hotspot", token)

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

    suspend fun fetchApplyStatus(token: String, id: Int): Result<ApplyStatus> =
        map(HttpMethod.Get, "map/v2/mobile/homeoffice/hotspot/status", token) { parameter("id", id) }

    suspend fun restartService(token: String, id: Int): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/homeoffice/restart", token) { parameter("id", id) }

    suspend fun setServiceEnabled(token: String, enabled: Boolean): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/homeoffice/service/enable", token) { parameter("enabled", enabled) }

    suspend fun scanNearbyNetworks(token: String): Result<CommonResponse> =
        map(HttpMethod.Post, "map/v2/mobile/homeoffice/nearby/scan", token)

    suspend fun fetchNearbyNetworks(token: String): Result<NearbyNetworks> =
        map(HttpMethod.Get, "map/v2/mobile/homeoffice/nearby", token)
}
