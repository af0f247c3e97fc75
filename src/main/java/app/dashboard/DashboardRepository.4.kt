/*
 * Fetches the dashboard feature availability model from one endpoint, and that URL is also the
 * cache key. A call may return straight from the cache. Otherwise it makes up to two HTTP
 * requests, waiting 20 seconds between them after a 5xx status or a timeout-type exception. A 200
 * response is written back to the cache. When the last request fails with an exception, the stored
 * cache data is returned instead and flagged as cached.
 */
package app.dashboard

import android.app.Application
import app.network.ApigeeClient
import app.network.NetworkClient
import core.CacheStore
import core.Logger2
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.header
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import model.DashboardAvailabilityModel
import network.BaseError
import network.Result
import app.network.error.RetryPolicy
import storage.CacheEntry
import app.prefs.CacheHelper

// Loads the dashboard availability, using the cache first when allowed, and retries failed requests.
class DashboardRepository(
    private val application: Application,
    private val httpClientProvider: NetworkClient,
    private val networkMonitor: ApigeeClient,
    private val logger: Logger2,
    private val cacheStorage: CacheStore,
    private val baseUrl: String,
) {

    /**
     * The token goes unchanged into the Authorization header. A false isUseCache skips only this
     * first cache read, because the fallback after an exception still reads the cache.
     */
    suspend fun loadAvailability(token: String, isUseCache: Boolean): Result<DashboardAvailabilityModel?> {
        if (isUseCache) {
            if (cacheStorage.get(ApiEndpoint.MapMobileFeatureAvailability.url) is CacheEntry) {
                // The entry passes through CacheHelper here, and a null result falls through to
                // the network requests.
                val validCacheData = CacheHelper.getCachedData(
                    cacheStorage.get(ApiEndpoint.MapMobileFeatureAvailability.url) as CacheEntry
                )
                logger.debug("validCacheData1", "storageData1 $validCacheData")
                if (validCacheData != null) {
                    return Result.Success(validCacheData as DashboardAvailabilityModel)
                }
            }
        }

        // With two attempts, attempt 0 may retry and attempt 1 is the last, so at most one
        // 20-second wait happens per call.
        val maxRetries = 2
        var attempt = 0
        while (attempt < maxRetries) {
            val isLastAttempt = attempt == maxRetries - 1
            try {
                httpClientProvider.client
                    .get(ApiEndpoint.MapMobileFeatureAvailability.url) { header("Authorization", token) }
                    .let { httpResponse ->
                        when (httpResponse.status.value) {
                            200 -> {
                                val dataResponse = httpResponse.body<DashboardAvailabilityModel>()
                                // The value 30 is passed to CacheHelper.createEntry, and later
                                // calls with isUseCache set can be served from this entry.
                                cacheStorage.put(
                                    ApiEndpoint.MapMobileFeatureAvailability.url,
                                    CacheHelper.createEntry(dataResponse, 30)
                                )
                                val data = httpResponse.body<DashboardAvailabilityModel?>()
                                return Result.Success(data)
                            }
                            in RetryPolicy.Default.serverErrorRange() -> {
                                when {
                                    isLastAttempt -> {
                                        val error = httpResponse.body<BaseError>()
                                        return Result.Error(error.errorType.toInt(), httpResponse.body<BaseError>().errorDesc)
                                    }
                                    else -> {
                                        logger.debug("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                                        delay(20_000)
                                    }
                                }
                            }
                            else -> {
                                // Any other status, such as a 4xx, returns the body's error at
                                // once with no retry.
                                val error = httpResponse.body<BaseError>()
                                return Result.Error(error.errorType.toInt(), httpResponse.body<BaseError>().errorDesc)
                            }
                        }
                    }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine can stop, even during delay. Without
                // this, cancellation would turn into a retry or an error result.
                if (e is CancellationException) throw e
                logger.error(throwable = e)
                // An unknown host counts as a timeout, so a failed lookup is retried once and then
                // reported as 408.
                val isTimeOut = e is SocketTimeoutException || e is HttpRequestTimeoutException || e is UnknownHostException
                // Any exception that is not a timeout skips the retry and goes straight to the
                // cache fallback, even on the first attempt.
                when {
                    !isLastAttempt && isTimeOut -> {
                        logger.debug("RepositoryRetry", "Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                        delay(20_000)
                    } else -> {
                        // Unlike the first cache read, this returns the entry's data directly
                        // without CacheHelper. The true argument marks the result as coming from
                        // the cache.
                        if (cacheStorage.get(ApiEndpoint.MapMobileFeatureAvailability.url) is CacheEntry) {
                            val validCacheData =
                                (cacheStorage.get(ApiEndpoint.MapMobileFeatureAvailability.url) as CacheEntry).data
                            logger.debug("validCacheData", "storageData1 alerts $validCacheData")
                            return Result.Success(validCacheData as DashboardAvailabilityModel, true)
                        }
                        // With no cached entry, timeouts map to code 408 and other exceptions keep
                        // only their text.
                        return when {
                            e is UnknownHostException || isTimeOut ->
                                Result.Error(408, e.toString())
                            else -> Result.Error(message = e.toString())
                        }
                    }
                }
            }
            attempt++
        }
        return Result.Error(message = "All retry attempts failed.")
    }
}
