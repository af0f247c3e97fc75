package app.dashboard

import app.core.CacheStore
import app.core.Logger
import app.network.error.BaseError
import app.network.error.RetryPolicy
import app.network.error.Result
import app.network.NetworkClient
import app.network.NetworkConfig
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import android.app.Application
import com.bradavo.home.model.DashboardResponseModel
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.call.body
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException

class DashboardRepository(
    private val application: Application,
    private val networkClient: NetworkClient,
    private val networkConfig: NetworkConfig,
    private val log: Logger,
    private val cacheStore: CacheStore,
    private val tag: String
) {

    // ═══════════════════════════════════════════════════════════════════════
    //  API CALL
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Fetches the dashboard and wraps the result in [Result].
     *
     * ### Retry & cache behaviour
     * Makes up to two attempts.
     *    - 5xx server error on the first attempt → retry after 20 seconds.
     *    - Timeout / unknown host on the first attempt → retry after 20 seconds.
     * A successful response is stored in the cache. When a 5xx response or an
     * exception ends the attempts, the cached dashboard is returned with
     * [Result.Success.isCached] = true if one is present; otherwise a
     * [Result.Error] is returned.
     *
     * @param bearerToken Value sent in the Authorization header.
     * @param isFromHome  Not used by this call.
     */
    suspend fun fetchDashboard(
        bearerToken: String,
        isFromHome: Boolean
    ): Result {
        val endpoint = ApiEndpoint.MapV2MobileUiDashboard.path

        // A retry always waits 20 seconds first, and only the first attempt can retry. The worst
        // case is therefore two requests with one 20 s pause between them.
        repeat(2) { attemptIndex ->
            val isRetryAttempt = attemptIndex != 0
            var attemptNumber  = attemptIndex

            try {
                val response = networkClient.buildHttpClient().get(endpoint) {
                    header("Authorization", bearerToken)
                }
                val code = response.status.value

                // ── HTTP error ────────────────────────────────────────────
                if (code != 200) {
                    // If the error body cannot be decoded as BaseError, the exception goes to the
                    // catch block. It is not a network type, so it is never retried and cached
                    // data is returned when present.
                    val error = response.body<BaseError>()
                    // This match returns the error at once, with no retry and no cached fallback.
                    if (error.errorDesc.contains("user not found from DB"))
                        return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                    val shouldRetry = !isRetryAttempt && code in RetryPolicy.serverErrorRange()
                    if (shouldRetry) {
                        log.d("RepositoryRetry", "Attempt ${attemptIndex + 1} failed with 5xx. Retrying in 20s...")
                        delay(20000L)
                        // This ends only the current iteration, so the second attempt runs next.
                        return@repeat
                    }

                    // Only server-error codes fall back to the cache. Any other non-200 code
                    // returns an error even when a cached entry exists.
                    if (code in RetryPolicy.serverErrorRange() && cacheStore.get(endpoint) is CacheEntry) {
                        val safetyCheckFallback = (cacheStore.get(endpoint) as CacheEntry).data
                        log.d("validCacheData1DashboardAfterFail", "storageData1 Dashboard $safetyCheckFallback")
                        return Result.Success(data = safetyCheckFallback as DashboardResponseModel, isCached = true)
                    }
                    return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                }

                // ── Success ───────────────────────────────────────────────
                val data = response.body<DashboardResponseModel>()
                cacheStore.put(endpoint, CacheHelper.wrap(data, 1))
                return Result.Success(response.body<DashboardResponseModel?>())

            } catch (e: Exception) {
                if (e is CancellationException) throw e
                log.e(throwable = e)

                val shouldRetryOnException = !isRetryAttempt && (
                        e is SocketTimeoutException
                        || e is HttpRequestTimeoutException
                        || e is UnknownHostException)

                if (!shouldRetryOnException) {
                    // Any exception that will not be retried prefers cached data over an error.
                    if (cacheStore.get(endpoint) is CacheEntry) {
                        val safetyCheckFailMain = (cacheStore.get(endpoint) as CacheEntry).data
                        log.d("validCacheData",   "storageData1 alerts $safetyCheckFailMain")
                        return Result.Success(data = safetyCheckFailMain as DashboardResponseModel, isCached = true)                    }
                    // Exceptions other than timeouts and unknown hosts are returned without an
                    // error code.
                    if (e !is UnknownHostException && e !is SocketTimeoutException && e !is HttpRequestTimeoutException)
                        return Result.Error(message = e.toString())
                    // Network timeouts and unreachable hosts are reported as 408.
                    return Result.Error(408, e.toString())
                } else {
                    // Makes the log count attempts from 1, matching the 5xx log message.
                    attemptNumber++
                    log.d("RepositoryRetry", "Attempt $attemptNumber failed with exception. Retrying in 20s...")
                    delay(20000L)
                    return@repeat
                }
            }
        }

        // The second attempt always returns inside the loop, but the compiler still needs a return
        // value here.
        return Result.Error(message = "All retry attempts failed.")
    }

}
