/*
 * Wraps nine security-settings requests made through a shared Ktor client, and turns each exchange
 * into an app Result. Each method sends the caller's token unchanged as the Authorization header
 * to one SecurityEndpoint path. A 200 status decodes the body into that method's model and returns
 * Result.Success. Any other status decodes a BaseError and returns Result.Error with its type and
 * description. A thrown exception is logged and mapped to Result.Error; the class keeps no
 * per-call state beyond its client and logger fields.
 */
package app.endpoints

import android.app.Application
import app.di3.FeatureBootstrap
import app.logging.LoggerProvider
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.NullBody
import io.ktor.utils.io.InternalAPI
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import security.model.SecurityProofOfOperation
import security.model.SecuritySettingsRequestModel
import security.model.SecuritySettingsResponseModel
import security.model.SecuritySummaryModel
import security.model.SkipAllRequestBody
import security.model.SkipDeviceRequestBody
import security.model.SkippedDevicesModel
import security.model.TrustedListModel

/**
 * Construction requires an Application that implements LoggerProvider, because the logger field
 * casts it directly; any other Application throws ClassCastException here, before a request can be
 * made.
 */
class ApiRepository (application: Application) {

    /**
     * Obtained once per instance; every method issues its request through this object's client
     * property, so paths are resolved against whatever base configuration that client carries.
     */
    private val repository: NetworkClient = FeatureBootstrap.getFeatureRepository()
    private val logger = (application as LoggerProvider).logger

    /**
     * Reads the proof-of-operation notification resource and decodes it as a nullable
     * SecurityProofOfOperation, with no query parameters or body.
     */
    suspend fun fetchAccount(token: String): Result<SecurityProofOfOperation?> {
        return try {
            val response = repository.client.get(SecurityEndpoint.ProofOfOperationNotificationEndpoint.path) {
                header(HttpHeaders.Authorization, token)
            }
            // Only an exact 200 counts as success; a 201 or 204, for example, falls to the error
            // branch and is decoded as a BaseError.
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<SecurityProofOfOperation?>())
            } else {
                // Builds the error from the decoded errorType converted to Int plus errorDesc; if
                // decoding or that conversion throws, the catch below turns it into a message-only
                // error instead.
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            // CancellationException is an Exception and would be swallowed here, so this rethrows
            // when the calling coroutine was cancelled rather than reporting cancellation as a
            // failed request.
            currentCoroutineContext().ensureActive()
            // Logging happens before classification, so every caught failure is recorded,
            // whichever Result.Error it becomes.
            logger.log(e = e)
            // connectivity failures are reported as a request timeout
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                // Any other exception, such as a decoding failure, yields an error carrying only
                // its toString text, and the code is left to Result.Error's default.
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }

    /**
     * Fetches the current settings list and decodes it as a nullable
     * SecuritySettingsResponseModel, using the same status and exception mapping as fetchAccount.
     */
    suspend fun fetchStatus(token: String): Result<SecuritySettingsResponseModel?> {
        return try {
            val response = repository.client.get(SecurityEndpoint.SettingsListEndpoint.path) {
                header(HttpHeaders.Authorization, token)
            }
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<SecuritySettingsResponseModel?>())
            } else {
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            logger.log(e = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }

    /**
     * Queries the security summary with a required type and an optional filter, decoding a
     * nullable SecuritySummaryModel.
     */
    suspend fun fetchFiltered(token: String, type: String, filter: String?): Result<SecuritySummaryModel?> {
        return try {
            val response = repository.client.get(SecurityEndpoint.SecuritySummaryEndpoint.path) {
                header(HttpHeaders.Authorization, token)
                parameter("type", type)
                // Ktor's parameter helper skips null values, so with type "a" and filter null the
                // query becomes only type=a, with no empty filter key.
                parameter("filter", filter)
            }
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<SecuritySummaryModel?>())
            } else {
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            logger.log(e = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }

    /**
     * Reads the skip-station list as a map from string keys to lists of SkippedDevicesModel; an
     * empty JSON object decodes to an empty map, still returned as Success.
     */
    suspend fun fetchSummary(token: String): Result<Map<String, List<SkippedDevicesModel>>?> {
        return try {
            val response = repository.client.get(SecurityEndpoint.SkipStationListEndpoint.path) {
                header(HttpHeaders.Authorization, token)
            }
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<Map<String, List<SkippedDevicesModel>>?>())
            } else {
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            logger.log(e = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }

    /**
     * Fetches the log whitelist for one type, sent as the type query parameter, and decodes it as
     * a nullable TrustedListModel.
     */
    suspend fun fetchByType(token: String, type: String): Result<TrustedListModel?> {
        return try {
            val response = repository.client.get(SecurityEndpoint.LogWhitelistEndpoint.path) {
                header(HttpHeaders.Authorization, token)
                parameter("type", type)
            }
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<TrustedListModel?>())
            } else {
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            logger.log(e = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }

    /**
     * Issues a DELETE to the whitelist-remove endpoint, naming the entry by the signatureId query
     * parameter; success carries the response read as HttpResponse rather than a decoded model.
     */
    suspend fun deleteSignature(token: String, sig: String): Result<HttpResponse?> {
        return try {
            val response = repository.client.delete(SecurityEndpoint.LogWhitelistRemoveEndpoint.path) {
                header(HttpHeaders.Authorization, token)
                parameter("signatureId", sig)
            }
            // Any non-200 reply, including a 204 with no content, goes through BaseError decoding
            // rather than reporting the removal as done.
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<HttpResponse?>())
            } else {
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            logger.log(e = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }

    /**
     * Posts one SkipAllRequestBody whose skip field is the given flag, setting the skip state for
     * all stations in a single request.
     */
    suspend fun postFlag(token: String, flag: Boolean): Result<HttpResponse?> {
        return try {
            val response = repository.client.post(SecurityEndpoint.SkipStationSetAllEndpoint.path) {
                header(HttpHeaders.Authorization, token)
                setBody(SkipAllRequestBody(skip = flag))
            }
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<HttpResponse?>())
            } else {
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            logger.log(e = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }

    /**
     * Sets the skip state of a single device; unlike postFlag, the body names which device the
     * flag applies to.
     */
    suspend fun submitRecord(token: String, id: String, disposition: Boolean): Result<HttpResponse?> {
        return try {
            val response = repository.client.post(SecurityEndpoint.SkipStationSetEndpoint.path) {
                header(HttpHeaders.Authorization, token)
                // The caller's id is sent as the deviceId, paired with its skip disposition.
                setBody(SkipDeviceRequestBody(deviceId = id, skip = disposition))
            }
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<HttpResponse?>())
            } else {
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            logger.log(e = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }

    /**
     * The opt-in is needed because the null branch assigns body and bodyType directly, which Ktor
     * marks as internal API, instead of going through setBody.
     */
    @OptIn(InternalAPI::class)
    suspend fun submitPayload(token: String, payload: SecuritySettingsRequestModel?): Result<HttpResponse?> {
        // Posts the settings model to the settings-set endpoint; a null payload still sends a
        // request rather than returning early.
        return try {
            val response = repository.client.post(SecurityEndpoint.SettingsSetEndpoint.path) {
                header(HttpHeaders.Authorization, token)
                if (payload == null) {
                    // a missing payload is sent as an empty body, still typed as the settings model
                    body = NullBody
                    // bodyType is set alongside NullBody so the request keeps the settings model's
                    // type information even though no content is written.
                    bodyType = typeInfo<SecuritySettingsRequestModel>()
                } else {
                    // A non-null payload goes through setBody, which records its type so the
                    // client's configured serialization can encode it.
                    setBody(payload)
                }
            }
            // Success returns the response read as HttpResponse; callers get no decoded settings
            // back and must fetch them again with fetchStatus.
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.body<HttpResponse?>())
            } else {
                Result.Error(
                    response.body<BaseError>().errorType.toInt(),
                    response.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            logger.log(e = e)
            // Same mapping as the other methods: host lookup failures and socket or request
            // timeouts share the 408 code, so callers cannot tell them apart by code alone.
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    HttpStatusCode.RequestTimeout.value,
                    e.toString()
                )
            } else {
                Result.Error(
                    message = e.toString()
                )
            }
        }
    }
}
