/*
 * Fetches the dashboard application response over HTTP, with a cache and one delayed retry.
 * loadDashboard can answer from the cache first, then makes up to two GET requests. A 200 response
 * is cached for 30 minutes. A 5xx status, timeout or unknown-host exception on the first pass
 * waits 20 seconds and tries again. If the final pass fails, any stored entry is returned flagged
 * fromCache, otherwise a Result.Error.
 */
package app.dashboard

import app.core.CacheStore
import app.core.Logger2
import app.network.ApigeeClient
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import app.network.error.RetryPolicy
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import android.app.Application
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.call.body
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import model.DashboardApplicationResponse
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class DashboardRepository(
    private val application: Application,
    private val httpClientProvider: NetworkClient,
    private val networkMonitor: ApigeeClient,
    private val logger: Logger2,
    private val cacheStorage: CacheStore,
    private val baseUrl: String
) {

    // Loads dashboard data with retries & caching
    suspend fun loadDashboard(
        authToken: String,
        useCache: Boolean
    ): Result<DashboardApplicationResponse?> {
        // The endpoint path is the cache key, so the cache read, the write and both failure
        // fallbacks use the same entry.
        val cacheKey = Endpoints.MapMobileApplicationId.path
        if (useCache) {
            // Try from cache first
            if (cacheStorage.get(cacheKey) is CacheEntry) {
                // If getCachedData returns null, the method carries on to the network as though
                // useCache were false.
                val storageData1 =
                    CacheHelper.getCachedData<DashboardApplicationResponse>(
                        cacheStorage.get(cacheKey) as CacheEntry
                    )
                logger.d("validCacheData1", "storageData1 ${storageData1}")
                if (storageData1 != null) {
                    return Result.Success(storageData1)
                }
            }
        }

        val maxAttempts = 2
        var attempt = 0

        while (attempt < maxAttempts) {
            // Only the two retry branches increment attempt, so the second pass is the last and
            // every path in it returns.
            val isBackupTry = attempt == 1
            try {
                val response = httpClientProvider.client.get(Endpoints.MapMobileApplicationId.path) {
                    header("Authorization", authToken)
                }

                val statusCode = response.status.value

                if (statusCode == 200) {
                    val data = response.body<DashboardApplicationResponse>()
                    val entry = CacheHelper.createEntry(data, cacheExpiryMinutes = 30)
                    cacheStorage.put(cacheKey, entry)
                    return Result.Success(response.body<DashboardApplicationResponse?>())
                }

                // A server error on the first attempt is retried once after a pause
                if (!isBackupTry && statusCode in RetryPolicy.serverErrorRange) {
                    logger.d("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                    delay(20000L)
                    attempt++
                    continue
                }

                // On a 5xx this is reached only on the backup pass. Example: 503, a 20s wait, then
                // 503 again returns the stored data with fromCache = true. The entry's data is
                // cast directly instead of going through getCachedData.
                if (statusCode in RetryPolicy.serverErrorRange && cacheStorage.get(cacheKey) is CacheEntry) {
                    val storageData1 =
                        (cacheStorage.get(cacheKey) as CacheEntry).data
                    logger.d("validCacheData1DashboardAfterFail", "storageData1 Dashboard ${storageData1}")
                    return Result.Success(storageData1 as DashboardApplicationResponse, fromCache = true)
                }

                // Any other non-200 status is decoded as BaseError. If decoding or toInt throws,
                // the catch below handles it as a non-network exception.
                val errorCode = response.body<BaseError>().errorType.toInt()
                return Result.Error(errorCode, response.body<BaseError>().errorDesc)
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation, including during the 20-second delay,
                // is not turned into a Result.
                throw e
            } catch (e: Exception) {
                logger.e(throwable = e)
                val isNetworkError = e is SocketTimeoutException ||
                    e is HttpRequestTimeoutException ||
                    e is UnknownHostException

                // Network errors on the first attempt are retried once after a pause
                if (isNetworkError && !isBackupTry) {
                    logger.d("RepositoryRetry", "Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                    delay(20000L)
                    attempt++
                    continue
                }

                // Non-network exceptions reach this point on the first pass with no retry. Network
                // errors reach it only on the backup pass.
                if (cacheStorage.get(cacheKey) is CacheEntry) {
                    val storageData1 =
                        (cacheStorage.get(cacheKey) as CacheEntry).data
                    logger.d("validCacheData", "storageData1 alerts ${storageData1}")
                    return Result.Success(storageData1 as DashboardApplicationResponse, fromCache = true)
                }

                // A network failure with nothing cached is reported as 408. Other exceptions give
                // an error with no explicit code.
                return if (isNetworkError) {
                    Result.Error(408, e.toString())
                } else {
                    Result.Error(message = e.toString())
                }
            }
        }

        return Result.Error(message = "All retry attempts failed.")
    }
}
