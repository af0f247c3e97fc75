/*
 * Reads two dashboard resources over HTTP with the injected Ktor client: the whitelabel shortcut
 * configuration and the tile list. Each is a GET that sends the caller's Authorization header and
 * a spid query parameter. Both methods turn the response into a Result: status 200 decodes the
 * model, any other status decodes a BaseError body, and thrown exceptions are logged and mapped to
 * error results. Only the shortcut read uses cacheStorage.
 */
package app.dashboard

import android.app.Application
import app.core.CacheStore
import app.core.Logger
import app.network.ApigeeClient
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import model.ConfigShortcut
import model.TilesInfoModel
import java.net.SocketTimeoutException
import java.net.UnknownHostException

// API reads for the shortcut configuration and the tile list, including optional cache use and error mapping.
class DashboardRepository(
    private val application: Application,
    private val httpClientProvider: NetworkClient,
    private val networkMonitor: ApigeeClient,
    private val logger: Logger,
    private val cacheStorage: CacheStore,
    private val baseUrl: String,
) {

    /**
     * Returns cached data only when useCache is set and CacheHelper yields a non-null value; a
     * null result counts as a miss and falls through to the network. For spid "42" the key is the
     * endpoint path followed by "?spid=42".
     */
    suspend fun fetchShortcut(authHeader: String, spid: String, useCache: Boolean): Result<ConfigShortcut> {
        // The key is the endpoint path plus the spid, so each spid has its own cached entry
        // shared across authHeader values.
        val key = ApiEndpoint.MapV2MobileWhitelabelConfig.path + "?spid=" + spid

        // Check Cache
        if (useCache) {
            // The type check guards the cast below, so a missing value or a value of another type
            // also leads to the network call.
            if (cacheStorage.get(key) is CacheEntry) {
                val cached = CacheHelper.getCachedData<ConfigShortcut>(cacheStorage.get(key) as CacheEntry)
                if (cached != null) return Result.Success(cached)
            }
        }

        return try {
            val response = httpClientProvider.client.request {
                url(ApiEndpoint.MapV2MobileWhitelabelConfig.path)
                header("Authorization", authHeader)
                parameter("spid", spid)
                method = HttpMethod.Get
            }

            when (response.status.value) {
                200 -> {
                    val data = response.body<ConfigShortcut>()
                    // Update Cache
                    val entry = CacheHelper.createEntry(data, 15)
                    cacheStorage.put(key, entry)
                    Result.Success(response.body<ConfigShortcut>())
                }
                else -> {
                    // If errorType is not numeric, toInt throws inside the try, and the catch
                    // below returns a generic error instead.
                    Result.Error(
                        response.body<BaseError>().errorType.toInt(),
                        response.body<BaseError>().errorDesc,
                    )
                }
            }
        } catch (e: Exception) {
            logger.logError(throwable = e)
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(message = e.toString())
                }
            }
        }
    }

    /**
     * Uses the same request shape and error mapping as fetchShortcut against the tile-info
     * endpoint, but never reads or writes the cache, so every call goes to the network.
     */
    suspend fun fetchList(authHeader: String, spid: String): Result<List<TilesInfoModel>> {
        return try {
            val response = httpClientProvider.client.request {
                url(ApiEndpoint.MapV2MobileWhitelabelTitleInfo.path)
                header("Authorization", authHeader)
                parameter("spid", spid)
                method = HttpMethod.Get
            }

            when (response.status.value) {
                200 -> {
                    val data = response.body<List<TilesInfoModel>>()

                    Result.Success(data)
                }
                else -> {
                    Result.Error(
                        response.body<BaseError>().errorType.toInt(),
                        response.body<BaseError>().errorDesc,
                    )
                }
            }
        } catch (e: Exception) {
            logger.logError(throwable = e)
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(message = e.toString())
                }
            }
        }
    }
}
