/*
 * Loads the dashboard menu list, trying the cache first, then an authorized GET request, with up
 * to two attempts. A valid cache entry returns at once. A 200 response is stored under the same
 * key before it is returned. Retryable statuses and timeouts wait 20 seconds before the second
 * attempt. Final failures first fall back to any stored entry, flagged with true, and only then
 * yield an error result.
 */
package app.dashboard

import android.app.Application
import app.alerts.Logger2
import app.cache.CacheStore
import app.endpoints.Endpoints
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
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import model.DashboardMenuListModel

class DashboardRepository(
    private val context: Application,
    private val ktorClient: NetworkClient,
    private val networkMonitor: ApigeeClient,
    private val logger: Logger2,
    private val cacheStore: CacheStore,
    private val CLEARINGHOUSE_BASE_URL: String
) {
    // Fetches the dashboard menu list: serves a valid cached copy if there is one,
    // otherwise tries the network up to twice, falls back to the cached copy when it
    // can, and returns a success or an error result.
    suspend fun getDashboardData(accessHeader: String): app.network.error.Result {
        // The same path is both the cache key and the request URL, so a 200 stored here is what
        // the next call reads back.
        var endpointPath = Endpoints.CacheKeyHolder.path
        val cachedEntry = cacheStore.get(endpointPath)
        if (cachedEntry is CacheEntry<*>) {
            // A null from CacheHelper.getCachedData falls through to the network path instead of
            // returning.
            val storageData = CacheHelper.getCachedData<DashboardMenuListModel>(cachedEntry as CacheEntry<DashboardMenuListModel>)
            logger.log("validCacheData1","storageData1 $storageData")
            if (storageData != null) {
                return Result.Success(storageData)
            }
        }
        val maxAttempts = 2
        for (attempt in 0 until maxAttempts) {
            // With two attempts, this is false for attempt 0 and true only for attempt 1.
            val isFinalAttempt = (attempt == maxAttempts - 1)
            try {
                val response = ktorClient.getClient().request(endpointPath) {
                    header(HttpHeaders.Authorization, accessHeader)
                    method = HttpMethod.Get
                }
                when (response.status.value) {
                    200 -> {
                        val body = response.call.body<DashboardMenuListModel>()
                        // The entry is built from the decoded body with the argument 30 and
                        // replaces any earlier entry for this key.
                        val cacheEntry = CacheHelper.createEntry(body, 30)
                        cacheStore.put(endpointPath, cacheEntry)
                        return Result.Success(response.call.body<DashboardMenuListModel?>())
                    }
                    in RetryPolicy.Default.range() -> {
                        if (!isFinalAttempt) {
                            logger.log("RepositoryRetry","Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                            delay(20000L)
                            continue
                        }else {
                            // This fallback reads the raw entry's data directly rather than
                            // through CacheHelper.getCachedData, so it can return data that the
                            // first check at the top passed over.
                            if (cacheStore.get(endpointPath) is CacheEntry<*>) {
                                val storageData1 = (cacheStore.get(endpointPath) as CacheEntry<*>).data
                                logger.log("validCacheData1DashboardAfterFail","storageData1 Dashboard $storageData1")

                                return Result. Success(storageData1 as DashboardMenuListModel,true)
                            }
                            // The error code comes from the body's errorType converted to an Int,
                            // not from the HTTP status.
                            val code = response.call.body<BaseError>().errorType.toInt()
                            val errorBody = response.call.body<BaseError>()
                            return Result.Error(code, errorBody.errorDesc)
                        }
                    }
                    else -> {
                        // Statuses outside the retry range, for example 404, return an error on
                        // the first attempt without retrying or using the cache.
                        val code = response.call.body<BaseError>().errorType.toInt()
                        val errorBody = response.call.body<BaseError>()
                        return Result.Error(code, errorBody. errorDesc)
                    }
                }
            } catch (e: Exception) {
                logger.log(e)
                // Any exception thrown in the try block lands here, decoding failures included.
                // UnknownHostException counts as a timeout, so it is retried like one.
                val isTimeout =
                    e is SocketTimeoutException || e is HttpRequestTimeoutException || e is UnknownHostException
                // Non-timeout exceptions stop at once; a timeout on attempt 0 skips this block and
                // retries after the delay.
                if (!isTimeout || isFinalAttempt) {
                    // Final failure on timeout, or we were not timing out.
                    if (cacheStore.get(endpointPath) is CacheEntry<*>) {
                        val storageData1 = (cacheStore.get(endpointPath) as CacheEntry<*>).data
                        logger.log("validCacheData","storageData1 alerts $storageData1")
                        return Result. Success(storageData1 as DashboardMenuListModel,true)
                    }
                    // Every timeout-type exception maps to status 408; anything else gets code 0.
                    return if (e is UnknownHostException || isTimeout || e is HttpRequestTimeoutException)  Result.Error(HttpStatusCode.RequestTimeout.value, e.toString())
                    else Result.Error(0, e.toString())
                }
                logger.log("RepositoryRetry","Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                delay(20000L)
            }
        }
        return Result.Error(0, "All retry attempts failed.")
    }

}
