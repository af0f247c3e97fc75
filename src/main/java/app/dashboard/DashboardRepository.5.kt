/*
 * Fetches the dashboard list from one endpoint, optionally answering from a cache entry first, and
 * otherwise makes up to two HTTP GET attempts with a 20-second pause between them. A 200 response
 * is stored in the cache under the request path, and that same key is what the later fallbacks
 * read. Statuses in the retry range and the network exceptions (timeouts, unknown host) get one
 * more attempt. When attempts run out, a cached entry is returned as a Success with true as its
 * second argument; otherwise the error body or the exception becomes a Result.Error.
 */
package app.dashboard

import android.app.Application
import app.core.CacheStore
import app.core.Logger2
import app.network.ApigeeClient
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import app.network.error.RetryPolicy
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import model.DashboardListModel

// Dashboard list fetch that retries on failure and falls back to the cached copy.
class DashboardRepository(private val context: Application,
                          private val DashboardRepository: NetworkClient,
                          private val networkMonitor: ApigeeClient,
                          private val logger:Logger2,
                          private val cacheStorage: CacheStore,
                          private val baseUrl: String)

{
    /**
     * auth is sent verbatim as the Authorization header. enableCache only controls the up-front
     * cache read, because the fallbacks below read the cache regardless of it.
     */
    suspend fun fetchDashboardWithRetry(
        auth: String,
        enableCache: Boolean
    ): Result {

        // The path is also the cache key, so every cache read and write in this method must use
        // this same value.
        val url= ApiEndpoint.MapV2MobileDeviceTypeList.path

        /**
         * Serves the cached copy when caching is enabled; fresh responses are cached with an expiry of 30.
         */

        if (enableCache) {
            if (cacheStorage.get(url) is CacheEntry) {
                val cachedData = CacheHelper.getCachedData(cacheStorage.get(url) as CacheEntry)
                logger.log("validCacheData1Dashboard","storageData1 Dashboard ${cachedData}")
                // A null from CacheHelper.getCachedData does not return here; it falls through to
                // the network request.
                if (cachedData != null) {
                    return  Result.Success(cachedData as DashboardListModel)

                }
            }
        }

        var attempt = 0
        val maxAttempts = 2

        // With maxAttempts 2, attempt 0 may retry and attempt 1 is the last, so at most two
        // requests and one 20-second wait happen.
        while (attempt < maxAttempts) {
            val isLastAttempt = (attempt == maxAttempts - 1)

            try {

                // Call the dashboard endpoint with the Ktor client
                val client = DashboardRepository.getClient()

                val response: HttpResponse = client.request(url) {
                    header("Authorization", auth)
                    method = HttpMethod.Get
                }

                return when (response.status.value) {
                    200 -> {
                        // The decoded body is cached with expiry value 30 before the Success is
                        // built, and the Success result decodes the body a second time.
                        response.call.body<DashboardListModel>().also { response ->
                            cacheStorage.put(url,  CacheHelper.createEntry(response, 30))
                        }
                        Result.Success(response.call.body<DashboardListModel?>())
                    }
                    in RetryPolicy.Default.retryRange() -> {
                        if (!isLastAttempt) {
                            logger.log("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                            delay(20000L)
                            attempt++
                            continue
                        }

                        // Here the entry's data is read directly, not through
                        // CacheHelper.getCachedData, so an entry the opening check would skip can
                        // still be served after a failure.
                        if (cacheStorage.get(url) is CacheEntry) {
                            val cachedData = (cacheStorage.get(url) as CacheEntry).data
                            logger.log("validCacheData1DashboardAfterFail","storageData1 Dashboard ${cachedData}")
                            return Result.Success(cachedData as DashboardListModel, true)
                        }
                        return Result.Error(
                            response.call.body<BaseError>().errorType.toInt(),
                            response.call.body<BaseError>().errorDesc
                        )
                    }
                    else -> {
                        // Statuses that are neither 200 nor in the retry range return the server's
                        // error at once, with no retry and no cache fallback.
                        Result.Error(
                            response.call.body<BaseError>().errorType.toInt(),
                            response.call.body<BaseError>().errorDesc
                        )
                    }
                }

            } catch (e: Exception) {
                // Catch any exception raised by the request or the response handling
                logger.logError( exception = e)

                // Only these three exception types count as transient; any other exception,
                // including a failure to decode the body, goes straight to the fallback.
                val isNetworkException = e is SocketTimeoutException ||
                        e is HttpRequestTimeoutException ||
                        e is UnknownHostException

                if (isNetworkException && !isLastAttempt) {
                    // Retry only on timeout/network errors if not the last attempt
                    attempt++
                    logger.log("RepositoryRetry", "Attempt $attempt failed with exception. Retrying in 20s...")
                    delay(20000L)
                    // Continue to the next loop iteration
                } else {
                    if (cacheStorage.get(url) is CacheEntry) {
                        val cachedData = (cacheStorage.get(url) as CacheEntry).data
                        logger.log("validCacheData","storageData1 alerts ${cachedData}")

                        return Result.Success(cachedData as DashboardListModel, true)

                    }
                    // Network exceptions map to code 408, while other exceptions carry only their
                    // message text.
                    return  if( e is UnknownHostException ||  e is SocketTimeoutException || e is HttpRequestTimeoutException){
                        Result.Error(408, e.toString())
                    }else{
                        Result.Error(message = e.toString())
                    }
                }
            }
        }

        // This return should theoretically not be reached but is included for safety.
        return Result.Error(message = "All retry attempts failed.")
    }

}
