/*
 * Wraps the notification and alert HTTP endpoints in suspend functions that return a Result
 * instead of throwing. Most calls send the caller's token in an Authorization header through the
 * shared NetworkClient. postWithHeaders instead uses the ApigeeClient with its own credential
 * headers. Mutating calls that get HTTP 200 pass cached entries through CacheHelper.forceRefresh
 * in the shared CacheStore. The two fetch methods write fresh AlertsResponse data into that store,
 * try once more after a 20 second wait, and on final failure may return the cached copy. Coroutine
 * cancellation is always rethrown; other failures become Result.Error, with connectivity
 * exceptions reported as code 408.
 */
package app.notifications

import com.bradavo.calixapp.CacheStore
import app.core.ICoreApplication
import alerts.model.AddToTrustedListRequest
import alerts.model.AlertIdRequestModel
import alerts.model.AlertsResponse
import alerts.model.NotificationEventModel
import alerts.model.TopVirusInfoResponse
import android.app.Application
import app.di3.FeatureBootstrap
import app.network.ApigeeClient
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import app.network.error.RetryPolicy
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.content.NullBody
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.InternalAPI
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * The Application passed in must implement ICoreApplication, because the field initializers cast
 * it twice; any other Application makes construction throw ClassCastException.
 */
class NotificationRepository(application: Application) {
    /**
     * clientProvider serves every call that carries an Authorization header;
     * anonymousClientProvider is used only by postWithHeaders.
     */
    private val clientProvider : NetworkClient = FeatureBootstrap.provideFeatureRepository()
    private val anonymousClientProvider : ApigeeClient = FeatureBootstrap.provideFeatureService()
    private val logger = (application as ICoreApplication).logger
    /**
     * The store is keyed by request path strings and holds either a CacheEntry or the Unit marker
     * written for empty alert responses; every read here checks for CacheEntry before casting.
     */
    private val cache: CacheStore = (application as ICoreApplication).cacheStore

    /**
     * Acts only when the key currently holds a CacheEntry, so a missing key or a Unit marker is
     * left unchanged. The entry is replaced by whatever CacheHelper.forceRefresh returns for it.
     */
    private fun refreshCacheEntry(key: String) {
        if (cache[key] is CacheEntry) {
            cache.put(key, CacheHelper.forceRefresh(cache[key] as CacheEntry))
        }
    }

    /**
     * Builds AddToTrustedListRequest from the five arguments in the order shown and touches no
     * cache. Only status 200 counts as success; any other status, including other 2xx codes, is
     * decoded as a BaseError.
     */
    suspend fun postAlert(
        authtoken: String,
        type: String, notifid: String, signatureId: String, url: String, message: String
    ): Result<*> {
        return try {
            val client = clientProvider.client
            val response = client.post(CallUrls.postAlert.path) {
                setBody(AddToTrustedListRequest(type, notifid, signatureId, url, message))
                header("Authorization", authtoken)
            }
            if (response.status.value == 200) {
                Result.Success(response.body<HttpResponse?>())
            } else {
                val errorBody: BaseError = response.body()
                // errorType is a string converted with toInt. A non-numeric value throws
                // NumberFormatException, which the catch below turns into a Result.Error carrying
                // only the exception text.
                Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            // Rethrowing keeps a cancelled calling coroutine cancelled rather than reporting the
            // cancellation as an ordinary failed request.
            if (e is CancellationException) throw e
            logger.logError(th = e)
            // Unknown host, socket timeout and Ktor request timeout all map to 408, so callers can
            // treat no connection and slow connection alike; anything else gets Result.Error's
            // default code.
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString()) else Result.Error(message = e.toString())
        }
    }

    /**
     * The id goes in the notifId query parameter. On success only the dashboard key is
     * force-refreshed, not the alerts list.
     */
    suspend fun deleteNotification(authtoken: String, notifid: String): Result<*> {
        return try {
            val client = clientProvider.client
            val response = client.delete(CallUrls.deleteNotification.path) {
                header("Authorization", authtoken)
                parameter("notifId", notifid)
            }
            if (response.status.value == 200) {
                refreshCacheEntry("map/v2/mobile/dashboard")
                Result.Success(response.body<HttpResponse?>())
            } else {
                val errorBody: BaseError = response.body()
                Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString()) else Result.Error(message = e.toString())
        }
    }

    /**
     * On success both the alerts path entry and the dashboard entry are force-refreshed. Per-type
     * keys written by fetchNotificationsWithRetry are not touched.
     */
    suspend fun clearNotifications(authtoken: String): Result<*> {
        return try {
            val client = clientProvider.client
            val response = client.delete(CallUrls.clearNotifications.path) {
                header("Authorization", authtoken)
            }
            if (response.status.value == 200) {
                refreshCacheEntry(CallUrls.alerts.path)
                refreshCacheEntry("map/v2/mobile/dashboard")
                Result.Success(response.body<HttpResponse?>())
            } else {
                val errorBody: BaseError = response.body()
                Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString()) else Result.Error(message = e.toString())
        }
    }

    /**
     * Makes at most two GET requests. Trace: attempt 0 gets a status listed in
     * RetryPolicy.Default.retryOnStatusCodes, so it logs, waits 20 s and moves to attempt 1. If
     * that attempt fails the same way, a cached CacheEntry is returned as a Success, or, without
     * one, the decoded BaseError. Worst case is about 20 s plus the time of two requests. Each
     * success overwrites the cache, so the fallback is the last good response.
     */
    suspend fun fetchAlertsWithRetry(
        authToken: String
    ): Result<*> {
        val urlAlerts = CallUrls.alerts.path
        val maxAttempts = 2 // 1 initial try + 1 retry
        var attempt = 0

        while (attempt < maxAttempts) {
            val isLastAttempt = attempt == maxAttempts - 1
            try {
                val client = clientProvider.client
                val response = client.get(urlAlerts) {
                    header("Authorization", authToken)
                }
                if (response.status.value == 200) {
                    // The cached entry is built from the decoded body with 30 passed to
                    // CacheHelper.createEntry; the body is then decoded again for the returned
                    // Success.
                    cache.put(urlAlerts, CacheHelper.createEntry(response.body<AlertsResponse>(), 30))
                    return Result.Success(response.body<AlertsResponse?>())
                } else if (response.body<BaseError>().errorDesc.contains("No current unread notifications") ||
                    response.body<BaseError>().errorDesc.contains("Notification can not be found")) {
                    // Handle specific empty responses without retrying
                    cache.put(urlAlerts, Unit)
                    // Writing Unit replaces any earlier CacheEntry, so later fallbacks find no
                    // cached data and refreshCacheEntry skips this key. Because this check comes
                    // before the retry check, a retryable status with one of these descriptions is
                    // not retried.
                    return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                } else if (!isLastAttempt && response.status.value in RetryPolicy.Default.retryOnStatusCodes) {
                    logger.log("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                    // After the wait, control falls out of the if chain to attempt++ and the loop
                    // sends the request again.
                    delay(20000L)
                } else {
                    // A retryable status on the last attempt falls back to cache
                    if (response.status.value in RetryPolicy.Default.retryOnStatusCodes) {
                        // Only retryable statuses fall back to the cache. For example, a 404 on
                        // any attempt returns its error even when cached alerts exist.
                        if (cache[urlAlerts] is CacheEntry) {
                            val cachedData = (cache[urlAlerts] as CacheEntry).data
                            logger.log("validCacheData", "storageData1 alerts $cachedData")
                            // Unlike the fresh Success above, which passes only the value, this
                            // one adds true. The cast assumes anything stored under this key as a
                            // CacheEntry holds AlertsResponse data.
                            return Result.Success(cachedData as AlertsResponse, true)
                        }
                    }
                    return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logger.logError(th = e)
                // Check for network-related exceptions (timeout, no connection)
                val isNetworkError = e is SocketTimeoutException || e is HttpRequestTimeoutException || e is UnknownHostException
                // Only the three connectivity exceptions are retried, and only on the first
                // attempt. Other exceptions, such as a decoding or toInt failure, go straight to
                // the cache fallback.
                if (isNetworkError && !isLastAttempt) {
                    logger.log("RepositoryRetry", "Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                    delay(20000L)
                } else {
                    // Other errors, or a network error on the last attempt, fall back to cache
                    if (cache[urlAlerts] is CacheEntry) {
                        val cachedData = (cache[urlAlerts] as CacheEntry).data
                        logger.log("validCacheData", "storageData1 alerts $cachedData")
                        return Result.Success(cachedData as AlertsResponse, true)
                    }
                    if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                        // With no usable cache entry, the same 408 or message-only mapping as the
                        // single-shot methods applies.
                        return Result.Error(408, e.toString()) else return Result.Error(message = e.toString())
                }
            }
            // Increment attempt count and continue loop
            attempt++
        }
        return Result.Error(message = "All retry attempts failed.")
    }

    /**
     * Follows the same retry, wait and fallback flow as fetchAlertsWithRetry, but for one
     * notification type and with its own cache entry.
     */
    suspend fun fetchNotificationsWithRetry(
        authToken: String,
        type: String
    ): Result<*> {
        // The cache key joins the alerts path and the type, e.g. type "x" gives the alerts path
        // followed by "x". Each type therefore caches and falls back separately from the plain
        // alerts entry and from other types.
        val urlAlerts = CallUrls.alerts.path + type
        val maxAttempts = 2 // 1 initial try + 1 retry
        var attempt = 0

        while (attempt < maxAttempts) {
            val isLastAttempt = attempt == maxAttempts - 1
            try {
                val client = clientProvider.client
                // The request goes to the plain alerts path with type as a query parameter, so the
                // URL differs from the cache key built above.
                val response = client.get(CallUrls.alerts.path) {
                    header("Authorization", authToken)
                    parameter("type", type)
                }
                if (response.status.value == 200) {
                    cache.put(urlAlerts, CacheHelper.createEntry(response.body<AlertsResponse>(), 30))
                    return Result.Success(response.body<AlertsResponse?>())
                } else if (response.body<BaseError>().errorDesc.contains("No current unread notifications") ||
                    response.body<BaseError>().errorDesc.contains("Notification can not be found")) {
                    // Handle specific empty responses without retrying
                    cache.put(urlAlerts, Unit)
                    return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                } else if (!isLastAttempt && response.status.value in RetryPolicy.Default.retryOnStatusCodes) {
                    logger.log("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                    delay(20000L)
                } else {
                    // As in fetchAlertsWithRetry, only a retryable status reaching the last
                    // attempt consults the per-type cache entry.
                    if (response.status.value in RetryPolicy.Default.retryOnStatusCodes) {
                        if (cache[urlAlerts] is CacheEntry) {
                            val cachedData = (cache[urlAlerts] as CacheEntry).data
                            logger.log("validCacheData", "storageData1 alerts $cachedData")
                            return Result.Success(cachedData as AlertsResponse, true)
                        }
                    }
                    return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // Check for network-related exceptions (timeout, no connection)
                logger.logError(th = e)
                // This catch uses the same rule: only a connectivity exception on the first
                // attempt waits 20 s and retries.
                val isNetworkError = e is SocketTimeoutException || e is HttpRequestTimeoutException || e is UnknownHostException
                if (isNetworkError && !isLastAttempt) {
                    logger.log("RepositoryRetry", "Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                    delay(20000L)
                } else {
                    // Other errors, or a network error on the last attempt, fall back to cache
                    if (cache[urlAlerts] is CacheEntry) {
                        val cachedData = (cache[urlAlerts] as CacheEntry).data
                        logger.log("validCacheData", "storageData1 alerts $cachedData")
                        return Result.Success(cachedData as AlertsResponse, true)
                    }
                    if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                        return Result.Error(408, e.toString()) else return Result.Error(message = e.toString())
                }
            }
            // Increment attempt count and continue loop
            attempt++
        }
        return Result.Error(message = "All retry attempts failed.")
    }

    /**
     * Decodes TopVirusInfoResponse on 200. It neither reads nor writes the cache, so no fallback
     * data exists for this call.
     */
    suspend fun fetchDashboard(
        authtoken: String
    ): Result<*> {
        return try {
            val client = clientProvider.client
            val response = client.get(CallUrls.fetchDashboard.path) {
                header("Authorization", authtoken)
            }
            if (response.status.value == 200) {
                Result.Success(response.body<TopVirusInfoResponse?>())
            } else {
                val errorBody: BaseError = response.body()
                Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString()) else Result.Error(message = e.toString())
        }
    }

    /**
     * Sends AlertIdRequestModel wrapping the id. On success it force-refreshes only the dashboard
     * cache key.
     */
    suspend fun postNotification(
        authToken: String,
        notificationId: String
    ): Result<*> {
        return try {
            val client = clientProvider.client
            val response = client.post(CallUrls.postNotification.path) {
                header("Authorization", authToken)
                setBody(AlertIdRequestModel(notificationId))
            }
            if (response.status.value == 200) {
                refreshCacheEntry("map/v2/mobile/dashboard")
                Result.Success(response.body<HttpResponse?>())
            } else {
                val errorBody: BaseError = response.body()
                Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString()) else Result.Error(message = e.toString())
        }
    }

    /**
     * The POST carries no body, only the Authorization header. On success the dashboard cache key
     * is force-refreshed.
     */
    suspend fun triggerSync(
        authToken: String
    ): Result<*> {
        return try {
            val client = clientProvider.client
            val response = client.post(CallUrls.triggerSync.path) {
                header("Authorization", authToken)
            }
            if (response.status.value == 200) {
                refreshCacheEntry("map/v2/mobile/dashboard")
                Result.Success(response.body<HttpResponse?>())
            } else {
                val errorBody: BaseError = response.body()
                Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString()) else Result.Error(message = e.toString())
        }
    }

    /**
     * The opt-in is required because the null branch assigns body and bodyType directly. No
     * Authorization header is sent; the client id and access token travel in their own headers,
     * and the content type is always set to JSON.
     */
    @OptIn(InternalAPI::class)
    suspend fun postWithHeaders(
        clientId: String,
        accessToken: String,
        deviceData: NotificationEventModel?
    ): Result<*> {
        return try {
            val client = anonymousClientProvider.client

            val response = client.post(CallUrls.postWithHeaders.path) {
                header("X-Bradavo-ClientID", clientId)
                header("X-Bradavo-AccessToken", accessToken)
                contentType(ContentType.Application.Json)

                if (deviceData == null) {
                    // A missing payload is sent as an explicit null body of the event type
                    body = NullBody
                    bodyType = typeInfo<NotificationEventModel>()
                } else {
                    // A non-null payload goes through the normal setBody path; only the null case
                    // needs the internal assignment above.
                    setBody(deviceData)
                }
            }
            if (response.status.value == 200) {
                Result.Success(response.body<HttpResponse?>())
            } else {
                // Unlike the other methods, the error code is the HTTP status value, not the
                // body's errorType, so no toInt conversion can fail here.
                Result.Error(response.status.value, response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString()) else Result.Error(message = e.toString())

        }
    }
}
