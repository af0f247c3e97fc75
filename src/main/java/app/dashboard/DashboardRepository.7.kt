/*
 * Loads the dashboard router map by first serving a still-valid cached copy, then sending an
 * authorized GET, and finally falling back to whatever cached entry exists when the server or
 * network keeps failing. The cache store is shared across all of these steps: it is read at the
 * start, written after a 200 response, and read again on the fallback paths. Results from the
 * fallback paths pass true as the second Success argument, while fresh data and the early cache
 * hit do not.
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
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import model.DashboardRouterMapModel

class DashboardRepository(
    private val application: Application,
    private val httpClientProvider: NetworkClient,
    private val networkMonitor: ApigeeClient,
    private val logger: Logger2,
    private val cacheStorage: CacheStore,
    private val baseUrl: String
) {


    /**
     * Fetches the router map from the API with caching support and a retry mechanism
     * for 5xx errors and timeouts.
     */
    suspend fun fetchRouterMap(authorization: String, isNetworkAvailable: Boolean): Result<*> {
        run {
            // A fresh cache hit is served whether or not the network is reported available; a null
            // from CacheHelper falls through to the request.
            if (cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) is CacheEntry<*>) {
                val storageData1 = cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path)
                val validCacheData1 = CacheHelper.getCachedData<Any>(storageData1 as CacheEntry<*>).also {
                    logger.debug("validCacheData1", "storageData1 $it")
                }
                if (validCacheData1 != null) {
                    // The cast assumes that only a DashboardRouterMapModel is stored under this
                    // key; this block sits outside the try, so a failed cast reaches the caller.
                    return Result.Success(
                        validCacheData1 as DashboardRouterMapModel
                    )
                }
            }
        }

        val maxAttempts = 2
        // Two attempts are made. For example, if attempt 0 times out, the code waits 20 seconds
        // and runs attempt 1. If that also times out, the result is the cached data, or a 408
        // error when nothing is cached.
        repeat(maxAttempts) { attempt ->
            val isLastAttempt = (attempt == maxAttempts - 1)
            try {
                val client = httpClientProvider.getClient()
                val response = client.request {
                    url(ApiEndpoint.MapV2MobileRouterMap.path)
                    header(HttpHeaders.Authorization, authorization)
                    method = HttpMethod.Get
                }

                if (response.status.value == 200) {
                    val data = response.body<DashboardRouterMapModel>()
                    // Each 200 response replaces the cache entry, built with 30 passed to
                    // CacheHelper.createEntry, so later calls can return early from the cache.
                    cacheStorage.put(
                        ApiEndpoint.MapV2MobileRouterMap.path,
                        CacheHelper.createEntry(data, 30)
                    )
                    return Result.Success(response.body<DashboardRouterMapModel?>())
                } else {
                    // Every non-200 body is parsed as BaseError; if parsing throws, the catch
                    // block below handles it as a non-retryable exception.
                    val error = response.body<BaseError>()
                    // A token-corruption message returns at once, with no retry and no cache
                    // fallback.
                    if (error.errorDesc.equals(
                            "Your token is corrupted, user information can not be found",
                            ignoreCase = true
                        )
                    ) {
                        // errorType is converted with toInt, so a non-numeric value throws inside
                        // the try and ends in the catch fallback.
                        return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                    }
                    // A server error is retried only on the first attempt; after the delay, the
                    // loop moves on to the next attempt.
                    if (!isLastAttempt && response.status.value in RetryPolicy.serverErrorRange) {
                        logger.debug(
                            "RepositoryRetry",
                            "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s..."
                        )
                        delay(20000L)
                    } else if (response.status.value in RetryPolicy.serverErrorRange) {
                        // Unlike the check at the start, this path returns the raw entry data
                        // without CacheHelper deciding whether it is still valid.
                        if (cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) is CacheEntry<*>) {
                            val storageData1 =
                                cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) as CacheEntry<*>
                            val validCacheData1 = storageData1.data.also {
                                logger.debug("validCacheData1DashboardAfterFail", "storageData1 Dashboard $it")
                            }
                            return Result.Success(validCacheData1 as DashboardRouterMapModel, true)
                        } else {
                            return Result.Error(
                                response.body<BaseError>().errorType.toInt(),
                                response.body<BaseError>().errorDesc
                            )
                        }
                    } else {
                        // Any other status, for example 404, returns an error on the first attempt
                        // without a retry.
                        return Result.Error(
                            response.body<BaseError>().errorType.toInt(),
                            response.body<BaseError>().errorDesc
                        )
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that the coroutine's cancellation is neither logged
                // as a failure nor retried.
                if (e is CancellationException) throw e
                logger.log(exception = e)

                // Only timeouts and unresolved hosts are retried; every other exception goes
                // straight to the fallback.
                val shouldRetry =
                    e is SocketTimeoutException || e is HttpRequestTimeoutException || e is UnknownHostException

                if (shouldRetry && !isLastAttempt) {
                    logger.debug(
                        "RepositoryRetry",
                        "Attempt ${attempt + 1} failed with exception. Retrying in 20s..."
                    )
                    delay(20000L)
                } else {
                    if (cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) is CacheEntry<*>) {
                        val storageData =
                            cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) as CacheEntry<*>
                        val validCacheData = storageData.data.also {
                            logger.debug("validCacheData", "storageData1 alerts $it")
                        }
                        return Result.Success(validCacheData as DashboardRouterMapModel, true)
                    } else when (e) {
                        is UnknownHostException,
                        is SocketTimeoutException,
                        is HttpRequestTimeoutException -> {
                            // Network-level failures are reported with code 408 when no cached
                            // entry exists.
                            return Result.Error(408, e.toString())
                        }

                        else -> return Result.Error(message = e.toString())
                    }
                }
            }
        }
        // Every branch on the last attempt returns inside the loop, so this line is only the
        // function's final return.
        return Result.Error(message = "All retry attempts failed.")
    }
}
