/*
 * Wraps the app's settings, account and avatar HTTP calls in suspend methods that each return a
 * Result instead of throwing. Each request goes through the Ktor client from FeatureBootstrap and
 * carries the caller's token as the Authorization header. A 200 status becomes Result.Success with
 * the decoded body, and any other status becomes Result.Error built from a decoded BaseError. Two
 * reads, fetchWithRetry and getSupportModel, store responses in the application's CacheStore under
 * keys built from endpoint paths. Writes that change that data pass the matching entry through
 * refreshCacheEntry, and only fetchWithRetry retries, with 20-second pauses.
 */
package repository

import android.app.Application
import com.bradavo.calixapp.CacheStore
import app.core.IBaseApplication
import app.core.Logger
import app.di3.FeatureBootstrap
import app.network.NetworkClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import app.network.error.BaseError
import app.network.error.Result
import app.network.error.RetryPolicy
import app.endpoint2.ApiEndpoint
import settings.model.AdminAddResponse
import settings.model.AdminData
import settings.model.AdminGetResponse
import settings.model.AlertEnabledResponse
import settings.model.AlertTypesUpdateSettings
import settings.model.AvatarResponse
import settings.model.CommonResponse
import settings.model.SupportModel
import app.prefs.CacheEntry
import app.prefs.CacheHelper

/**
 * The Application passed in must implement IBaseApplication, because the field initializers cast
 * it to read the logger and the cache store. Any other Application fails with a ClassCastException
 * while this object is being built.
 */
class SettingsRepository(
    private val application: Application
) {

    /**
     * Resolved once per repository instance, while getClient is called again for each request.
     */
    private val httpClientProvider: NetworkClient = FeatureBootstrap.getFeatureRepository()
    private val logger: Logger = (application as IBaseApplication).logger
    /**
     * Shared cache that holds CacheEntry values keyed by endpoint path, optionally with a suffix
     * appended. Values of any other type stored under these keys are ignored by every check in
     * this class.
     */
    private val cacheStorage: CacheStore = (application as IBaseApplication).cacheStore

    /**
     * Does nothing when the key is absent or holds something other than a CacheEntry. Otherwise it
     * replaces the entry under the same key with the one returned by CacheHelper.forceRefresh.
     */
    private fun refreshCacheEntry(key: String) {
        if (cacheStorage.get(key) is CacheEntry) {
            val newEntry = CacheHelper.forceRefresh(cacheStorage.get(key) as CacheEntry)
            cacheStorage.put(key, newEntry)
        }
    }

    /**
     * Returns cached notification settings when CacheHelper yields data for the key. Otherwise it
     * makes at most two GET attempts and falls back to any stored entry, marked with a second
     * Success argument of true, when those attempts fail.
     */
    suspend fun fetchWithRetry(
        accessToken: String,
        version: String = ""
    ): Result<*> {
        // The version is appended directly to the path, so version "3" gives the path followed by
        // "3". The default empty version gives the bare path, which is the key deleteAccount
        // refreshes and the one postAndCache refreshes by default.
        val cacheKey = ApiEndpoint.NotificationSettingList.path + version

        // Only a non-null result from CacheHelper.getCachedData skips the network. A null result
        // falls through to the request, even though the entry stays in the store for the fallbacks
        // below.
        if (cacheStorage.get(cacheKey) is CacheEntry) {
            var storageData = CacheHelper.getCachedData(cacheStorage.get(cacheKey) as CacheEntry)
            logger.debug("validCacheData1", "storageData1 " + storageData)
            if (storageData != null) {
                return Result.Success(storageData as AlertEnabledResponse)
            }
        }
        // Attempts are numbered 0 and 1, so isLastAttempt is true only on attempt 1 and at most
        // one retry ever happens.
        val maxRetries = 2

        for (attempt in 0 until maxRetries) {
            val isLastAttempt = (attempt == maxRetries - 1)
            try {
                val response: HttpResponse = httpClientProvider.getClient().prepareRequest {
                    url(ApiEndpoint.NotificationSettingList.path)
                    header(HttpHeaders.Authorization, accessToken)
                    // The parameter is sent only when non-empty, matching the suffix rule used for
                    // the cache key.
                    if (version.isNotEmpty()) {
                        parameter("version", version)
                    }
                    method = HttpMethod.Get
                }.execute()

                // On success the first decoded body is stored with a lifetime argument of 30,
                // whose meaning is defined by CacheHelper. The returned value comes from a second
                // body call.
                if (response.status.value == 200) {
                    val baseResponse = response.body<AlertEnabledResponse>()
                    cacheStorage.put(cacheKey, CacheHelper.createEntry(baseResponse, 30))
                    return Result.Success(response.body<AlertEnabledResponse?>())
                }

                // A 5xx on attempt 0 waits 20000 ms before trying again. Because delay is
                // cancellable, cancelling the caller stops the wait.
                if (!isLastAttempt && response.status.value in RetryPolicy.serverErrorRange()) {
                    logger.debug("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                    delay(20000L)
                    continue
                }
                // A server error on the last attempt falls back to the cached settings, if any.
                if (response.status.value in RetryPolicy.serverErrorRange() && cacheStorage.get(cacheKey) is CacheEntry) {
                    // Unlike the opening check, this fallback reads the entry's data field
                    // directly rather than through CacheHelper.getCachedData.
                    var storageData = (cacheStorage.get(cacheKey) as CacheEntry).data
                    logger.debug("validCacheData", "storageData " + storageData)
                    return Result.Success(storageData as AlertEnabledResponse, true)
                }

                // Any other status, including a 4xx or a 5xx with no cache, is decoded as
                // BaseError. If that decoding fails, or errorType is not numeric, the exception is
                // handled by the catch below.
                val errorBody = response.body<BaseError>()
                return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)

            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine actually stops instead of turning the
                // cancellation into a Result.Error.
                if (e is CancellationException) throw e
                logger.e(e)
                // Only these three network failures earn a retry. Any other exception, including
                // failures while decoding the body, ends the call on the first attempt.
                val shouldRetry = e is SocketTimeoutException ||
                        e is HttpRequestTimeoutException ||
                        e is UnknownHostException

                // On a final or non-retryable failure, a stored entry is preferred over an error.
                // This path also reads data directly, without the CacheHelper check.
                if (isLastAttempt || !shouldRetry) {
                    if (cacheStorage.get(cacheKey) is CacheEntry) {
                        var storageData = (cacheStorage.get(cacheKey) as CacheEntry).data

                        logger.debug("validCacheData", "storageData1 Setting alerts " + storageData)
                        return Result.Success(storageData as AlertEnabledResponse, true)
                    }
                    // Unknown host and timeouts are reported with code 408 so callers can treat
                    // them as connectivity failures. Other exceptions carry only their message.
                    return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                        Result.Error(408, e.toString())
                    else Result.Error(message = e.toString())
                }
                logger.debug("RepositoryRetry", "Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                delay(20000L)
            }
        }
        return Result.Error(message = "All retry attempts failed.")
    }

    /**
     * The cacheKey argument is the same suffix fetchWithRetry uses as its version. Passing the
     * version that was fetched therefore refreshes that cached list.
     */
    suspend fun postAndCache(
        accessToken: String,
        body: AlertTypesUpdateSettings?,
        cacheKey: String = ""
    ): Result<*> {
        try {
            val response: HttpResponse =
                httpClientProvider.getClient().prepareRequest {
                    url(ApiEndpoint.NotificationUpdate.path)
                    header(HttpHeaders.Authorization, accessToken)
                    contentType(ContentType.Application.Json)
                    setBody(body)
                    method = HttpMethod.Post
                }.execute()

            if (response.status.value == 200) {
                // For example, cacheKey "3" refreshes the entry that fetchWithRetry stored for
                // version "3". The default "" refreshes the unversioned entry.
                val finalCacheKey = ApiEndpoint.NotificationSettingList.path + cacheKey
                refreshCacheEntry(finalCacheKey)
                val successBody = response.body<HttpResponse?>()
                return Result.Success(successBody)
            }

            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            // Every method below repeats this pattern: rethrow cancellation, log the exception,
            // then map connectivity failures to 408 and anything else to a plain Result.Error.
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else Result.Error(message = e.toString())
        }
    }

    /**
     * Posts the account data and, on 200, refreshes the entry under the literal key
     * "map/v2/mobile/dashboard". That entry is written elsewhere, not in this class.
     */
    suspend fun postDashboard(
        accessToken: String,
        body: AdminData?
    ): Result<*> {
        try {
            val response: HttpResponse =
                httpClientProvider.getClient().prepareRequest {
                    url(ApiEndpoint.AccountUpdate.path)
                    header(HttpHeaders.Authorization, accessToken)
                    contentType(ContentType.Application.Json)
                    setBody(body)
                    method = HttpMethod.Post
                }.execute()

            if (response.status.value == 200) {
                // The key is a literal string rather than an ApiEndpoint path, so it must stay
                // identical to the key the dashboard code uses when storing its data.
                refreshCacheEntry("map/v2/mobile/dashboard")
                val successBody = response.body<CommonResponse?>()
                return Result.Success(successBody)
            }
            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else Result.Error(message = e.toString())
        }
    }

    /**
     * The cache is read only when isCacheAvailable is true, but a 200 response is stored either
     * way. The cache key is the endpoint path alone and does not include spId.
     */
    suspend fun getSupportModel(
        accessToken: String,
        spId: String,
        isCacheAvailable: Boolean = false
    ): Result<*> {
        if (isCacheAvailable) {
            if (cacheStorage.get(ApiEndpoint.SupportListSetting.path) is CacheEntry) {
                var storageData = CacheHelper.getCachedData(cacheStorage.get(ApiEndpoint.SupportListSetting.path) as CacheEntry)
                if (storageData != null) {
                    return Result.Success(storageData as SupportModel)
                }
            }
        }

        try {
            val response: HttpResponse = httpClientProvider.getClient().prepareRequest {
                url(ApiEndpoint.SupportListSetting.path)
                header(HttpHeaders.Authorization, accessToken)
                parameter("spid", spId)
                method = HttpMethod.Get
            }.execute()

            if (response.status.value == 200) {
                val successBody = response.body<SupportModel>()
                // Stored with a lifetime argument of 15, overwriting any earlier entry for this
                // path regardless of spId.
                cacheStorage.put(ApiEndpoint.SupportListSetting.path, CacheHelper.createEntry(successBody, 15))
                return Result.Success(response.body<SupportModel?>())
            }
            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else Result.Error(message = e.toString())
        }
    }

    /**
     * Sends a DELETE to the notification reset endpoint. On 200 it refreshes only the unversioned
     * notification settings entry, so entries stored under a version suffix are left as they are.
     */
    suspend fun deleteAccount(
        accessToken: String
    ): Result<*> {
        try {
            val response: HttpResponse =
                httpClientProvider.getClient().prepareRequest {
                    url(ApiEndpoint.NotificationReset.path)
                    header(HttpHeaders.Authorization, accessToken)
                    contentType(ContentType.Application.Json)
                    method = HttpMethod.Delete
                }.execute()

            if (response.status.value == 200) {
                refreshCacheEntry(ApiEndpoint.NotificationSettingList.path)
                val successBody = response.body<HttpResponse?>()
                return Result.Success(successBody)
            }
            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else Result.Error(message = e.toString())
        }
    }

    /**
     * Posts the given object to the account update endpoint and decodes the reply as the same
     * type. No cache entry is touched.
     */
    suspend fun submitRequest(
        accessToken: String,
        body: AdminAddResponse?
    ): Result<*> {
        try {
            val response: HttpResponse =
                httpClientProvider.getClient().prepareRequest {
                    url(ApiEndpoint.UpdateAccount.path)
                    header(HttpHeaders.Authorization, accessToken)
                    contentType(ContentType.Application.Json)
                    setBody(body)
                    method = HttpMethod.Post
                }.execute()

            if (response.status.value == 200) {
                val successBody = response.body<AdminAddResponse?>()
                return Result.Success(successBody)
            }
            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else
                Result.Error(message = e.toString())
        }
    }

    /**
     * Sends a DELETE to the account delete endpoint with no body. No cache entry is touched.
     */
    suspend fun deleteRecord(
        accessToken: String
    ): Result<*> {
        try {
            val response: HttpResponse =
                httpClientProvider.getClient().prepareRequest {
                    url(ApiEndpoint.AccountDelete.path)
                    header(HttpHeaders.Authorization, accessToken)
                    contentType(ContentType.Application.Json)
                    method = HttpMethod.Delete
                }.execute()

            if (response.status.value == 200) {
                val successBody = response.body<HttpResponse?>()
                return Result.Success(successBody)
            }
            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else
                Result.Error(message = e.toString())
        }
    }

    /**
     * Despite its name, this sends a DELETE to the secondary-account removal endpoint, with the
     * email passed as a query parameter.
     */
    suspend fun getByEmail(
        accessToken: String,
        email: String
    ): Result<*> {
        try {
            val response: HttpResponse = httpClientProvider.getClient().prepareRequest {
                url(ApiEndpoint.RemoveSecondaryAccount.path)
                header(HttpHeaders.Authorization, accessToken)
                contentType(ContentType.Application.Json)
                // This block runs after url(path), so the email parameter is appended to the
                // builder that already holds the endpoint path. Ktor encodes the value when the
                // URL is built.
                url {
                    this.parameters.append("email", email)
                }
                method = HttpMethod.Delete
            }.execute()

            if (response.status.value == 200) {
                val successBody = response.body<HttpResponse?>()
                return Result.Success(successBody)
            }
            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else
                Result.Error(message = e.toString())
        }
    }

    /**
     * Sends a GET to the my-account support list endpoint and decodes a 200 reply as
     * AdminGetResponse. Nothing is cached.
     */
    suspend fun getPreferences(accessToken: String): Result<*> {
        try {
            val response: HttpResponse =
                httpClientProvider.getClient().prepareRequest {
                    url(ApiEndpoint.SupportListMyAccountSetting.path)
                    header(HttpHeaders.Authorization, accessToken)
                    method = HttpMethod.Get
                }.execute()

            if (response.status.value == 200) {
                val successBody = response.body<AdminGetResponse?>()
                return Result.Success(successBody)
            }
            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else
                Result.Error(message = e.toString())
        }
    }

    /**
     * Sends a PUT whose JSON body is an object with a single "email" field, serialized from the
     * map by the client's content negotiation.
     */
    suspend fun updateEmail(
        accessToken: String,
        email: String
    ): Result<*> {
        try {
            val response: HttpResponse =
                httpClientProvider.getClient().prepareRequest {
                    url(ApiEndpoint.SecondaryAdminResend.path)
                    header(HttpHeaders.Authorization, accessToken)
                    contentType(ContentType.Application.Json)
                    setBody(mapOf("email" to email))
                    method = HttpMethod.Put
                }.execute()

            if (response.status.value == 200) {
                val successBody = response.body<HttpResponse?>()
                return Result.Success(successBody)
            }
            val errorBody = response.body<BaseError>()
            return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException)
                Result.Error(408, e.toString())
            else
                Result.Error(message = e.toString())
        }
    }

    /**
     * Uploads the file as a multipart form through submitFormWithBinaryData, which sends a POST.
     * An IOException thrown while reading the file is caught below and returned as a plain
     * Result.Error without code 408.
     */
    suspend fun uploadFile(
        accessToken: String,
        file: File
    ): Result<*> {
        try {
            val response: HttpResponse = httpClientProvider.getClient().submitFormWithBinaryData(
                url = ApiEndpoint.AvatarUpload.path,
                formData = formData {
                    addFilePart(file, this)
                }
            ) {
                header(HttpHeaders.Authorization, accessToken)
            }

            if (response.status.value == 200) {
                val commonResponse: AvatarResponse? = response.body<AvatarResponse?>()
                return Result.Success(commonResponse)
            } else {
                val errorBody = response.body<BaseError>()
                return Result.Error(errorBody.errorType.toInt(), response.body<BaseError>().errorDesc)
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.e(e)
            return if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * Reads the whole file into memory before the request starts. It then adds one part named
     * "upfile" with an explicit Content-Disposition header carrying the file's name, so the server
     * receives the original filename.
     */
    private fun addFilePart(file: File, formData: FormBuilder) {
        val byteArray: ByteArray = file.readBytes()
        formData.append(
            "upfile",
            byteArray,
            Headers.build {
                append(HttpHeaders.ContentDisposition, "form-data; name=\"upfile\"; filename=\"${file.name}\"")
            }
        )
    }
}
