/*
 * Wraps account, sign-in, token, device and notification HTTP calls in suspend functions that
 * return a Result instead of throwing. Each public method sends at most one Ktor request on one of
 * two clients. Status 200 counts as success, and authorize also accepts 302. Any other status is
 * decoded as a BaseError body and turned into a numeric code and message. Exceptions are caught in
 * each method: coroutine cancellation is rethrown, host-lookup and timeout failures become code
 * 408, and anything else becomes an error carrying only the exception text. getSpToken reads and
 * writes the shared cache, and updateNotificationSettings marks one cache entry after a successful
 * update.
 */
package app.api.endpoint

import android.app.Application
import app.network.ApigeeClient
import app.network.NetworkClient
import core.AppServiceProvider
import com.bradavo.calixapp.CacheStore
import app.core.Logger2
import app.di3.FeatureBootstrap
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.contentType
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import auth.model.ApigeeUserLogoutResponse
import auth.model.DeviceRegistrationRequest
import auth.model.GenerateTokenModel
import auth.model.GetTokenRequestModel
import auth.model.LocaleRequestModel
import auth.model.LoginRegistrationInputModel
import auth.model.LoginResponse
import auth.model.LogoutResponse
import auth.model.RegistrationResponse
import auth.model.RouterSubscriberInfoModel
import auth.model.LoginResponse as TokenResponse
import auth.model.SpTokenResponse as WhiteLabelResponse
import app.network.error.BaseError
import app.network.error.Result
import app.prefs.CacheEntry
import app.prefs.CacheHelper

/**
 * Must be built with an Application that also implements AppServiceProvider. Otherwise the casts
 * for logger and cache throw ClassCastException when the object is created.
 */
class AuthApi(application: Application) {
    /**
     * Sends updateProfile, submitWithAuth, getSpToken, sendEmail and updateNotificationSettings,
     * all of which target MAP_* endpoints.
     */
    private val primaryClient: NetworkClient =
        FeatureBootstrap.getFeatureRepository()

    /**
     * Sends the other five request methods: authorize, fetchUserInfo, exchangeToken, login and
     * registerDevice.
     */
    private val sessionClient: ApigeeClient =
        FeatureBootstrap.getFeatureService()

    private val logger: Logger2 =
        (application as AppServiceProvider).getLogProvider()

    /**
     * Entries are keyed by endpoint path, with a query suffix where one is used. Every read in
     * this class ignores values that are not a CacheEntry.
     */
    private val cache: CacheStore =
        (application as AppServiceProvider).getCacheProvider()

    // Replaces a cached entry with a copy that is marked for refresh
    private fun refreshCacheEntry(key: String) {
        // A missing key or a value of another type makes this a no-op, so callers need not check
        // for the entry first.
        if (cache.get(key) is CacheEntry) {
            cache.put(key, CacheHelper.forceRefresh(cache.get(key) as CacheEntry))
        }
    }

    /**
     * Sends the profile model as a JSON PUT body. A null model is passed to setBody unchanged.
     */
    suspend fun updateProfile(profileInfo: LoginRegistrationInputModel?): Result<RegistrationResponse> {
        return try {
            val endpoint = ApiEndpoint.MAP_V1_MOBILE_ACCOUNT_ADD
            val response = primaryClient.client.request(endpoint.path) {
                contentType(ContentType.Application.Json)
                setBody(profileInfo)
                method = HttpMethod.Put
            }

            // Only exactly 200 counts as success. Any other status, including other 2xx codes, is
            // decoded as an error body.
            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.call.body<RegistrationResponse>())
            } else {
                // errorType is parsed with toInt, so a non-numeric value throws
                // NumberFormatException. The catch below then returns an error holding only that
                // exception text. Every request method in this class repeats this same mapping.
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            // Rethrown so that cancelling the calling coroutine still stops it. Without this, the
            // broad catch would turn cancellation into an ordinary Result.Error.
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            // A failed DNS lookup, a socket timeout and a Ktor request timeout are all reported
            // with code 408, so callers see one connectivity case.
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                // No errorCode is passed here, so the code comes from Result.Error's default.
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Sends a GET that starts an authorization-code flow for the given email. It passes every
     * mobileDevice field as a query parameter alongside client_id and redirect_uri.
     */
    suspend fun authorize(
        authorizeRequest: LoginRegistrationInputModel,
        clientId: String,
        redirectUri: String
    ): Result<LogoutResponse> {
        return try {
            val endpoint = ApiEndpoint.APIGEE_V1_AUTHORIZE_USER
            val response = sessionClient.client.request(endpoint.path) {
                parameter("response_type", "code")
                parameter("email", authorizeRequest.email)
                parameter("scope", "openid")
                // state and nonce are new random UUIDs on every call and are neither stored nor
                // returned.
                parameter("state", UUID.randomUUID().toString())
                parameter("redirect_uri", redirectUri)
                parameter("nonce", UUID.randomUUID().toString())
                parameter("client_id", clientId)
                parameter("mobileOs", authorizeRequest.mobileDevice.mobileOs)
                parameter("msisdn", authorizeRequest.mobileDevice.msisdn)
                parameter("notificationToken", authorizeRequest.mobileDevice.notificationToken)
                parameter("mobileDeviceId", authorizeRequest.mobileDevice.mobileDeviceId)
                parameter("locale", authorizeRequest.mobileDevice.locale)
                parameter("packageName", authorizeRequest.mobileDevice.packageName)
                method = HttpMethod.Get
            }

            val statusValue = response.status.value
            when {
                // A 302 redirect counts as success. Its body is only logged, so the caller gets an
                // empty LogoutResponse rather than decoded data.
                statusValue == HttpStatusCode.Found.value -> {
                    logger.logDebug("Response", response.call.body<String>())
                    Result.Success(LogoutResponse())
                }
                statusValue == HttpStatusCode.OK.value -> {
                    logger.logDebug("Response", response.call.body<String>())
                    Result.Success(response.call.body<LogoutResponse>())
                }
                else -> {
                    // For any status other than 302 or 200, the body is logged as text before
                    // being decoded as BaseError.
                    logger.logDebug("Response", response.call.body<String>())
                    Result.Error(
                        errorCode = response.call.body<BaseError>().errorType.toInt(),
                        errorMessage = response.call.body<BaseError>().errorDesc
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Forwards the caller's Authorization value unchanged and posts the token model as the body.
     * No content type is set here, so how the model is serialized depends on primaryClient's
     * setup.
     */
    suspend fun submitWithAuth(
        generateTokenRequest: GenerateTokenModel?,
        authorization: String
    ): Result<LoginResponse> {
        return try {
            val endpoint = ApiEndpoint.MAP_V3_GENERATE_TOKEN
            val response = primaryClient.client.request(endpoint.path) {
                header("Authorization", authorization)
                setBody(generateTokenRequest)
                method = HttpMethod.Post
            }

            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.call.body<LoginResponse>())
            } else {
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Looks up router subscriber info for spId. The client id and access token go in custom
     * headers, not in an Authorization header.
     */
    suspend fun fetchUserInfo(
        clientId: String,
        accessToken: String,
        spId: String
    ): Result<RouterSubscriberInfoModel> {
        return try {
            val endpoint = ApiEndpoint.APIGEE_V1_DEVICE_ROUTER_SUBSCRIBER
            val response = sessionClient.client.request(endpoint.path) {
                header("X-Bradavo-ClientID", clientId)
                header("X-Bradavo-AccessToken", accessToken)
                parameter("userId", spId)
                method = HttpMethod.Get
            }

            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.call.body<RouterSubscriberInfoModel>())
            } else {
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Posts a form-encoded code-for-token exchange. All four form values come from the request
     * model's getters.
     */
    suspend fun exchangeToken(
        clientId: String,
        getTokenRequest: GetTokenRequestModel
    ): Result<TokenResponse> {
        return try {
            val endpoint = ApiEndpoint.APIGEE_V1_GET_TOKEN
            val response = sessionClient.client.request(endpoint.path) {
                header("X-Bradavo-ClientID", clientId)
                contentType(ContentType.Application.FormUrlEncoded)
                val formData = Parameters.build {
                    // Each !! throws NullPointerException when its getter returns null. That
                    // happens before anything is sent and is caught below, yielding an error with
                    // no explicit code.
                    append("grant_type", getTokenRequest.getGrantType()!!)
                    append("client_secret", getTokenRequest.getClientSecret()!!)
                    append("auth_code", getTokenRequest.getAuthCode()!!)
                    append("redirect_uri", getTokenRequest.getRedirectUri()!!)
                }
                setBody(FormDataContent(formData))
                method = HttpMethod.Post
            }

            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.call.body<TokenResponse>())
            } else {
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Returns white-label data for spId, serving it from the cache when possible. A network fetch
     * refreshes the cache only on a 200.
     */
    suspend fun getSpToken(
        accessToken: String,
        spId: String,
        forceRefresh: Boolean = false
    ): Result<WhiteLabelResponse> {
        // Unless set, a still cached white-label response is returned without a request
        if (!forceRefresh) {
            val endpoint = ApiEndpoint.MAP_V1_MOBILE_WHITELABEL_INFO
            // For spId "42" the key is the endpoint path followed by "?spId=42". The write after a
            // successful fetch builds the key the same way, so both sides must keep this exact
            // format.
            if (cache.get(endpoint.path + "?spId=" + spId) is CacheEntry) {
                val cachedData = CacheHelper.getCachedData<WhiteLabelResponse>(cache.get(endpoint.path + "?spId=" + spId) as CacheEntry)
                // A null from getCachedData falls through to a network request instead of
                // returning.
                if (cachedData != null) {
                    return Result.Success(cachedData)
                }
            }
        }
        return try {
            // The access token is never logged; only a masked placeholder and the spId reach the
            // log.
            logger.logDebug("Token", "Token:***")
            logger.logDebug("spid", "spId:$spId")
            val endpoint = ApiEndpoint.MAP_V1_MOBILE_WHITELABEL_INFO
            val response = primaryClient.client.request(endpoint.path) {
                parameter("spId", spId)
                header("Authorization", accessToken)
                method = HttpMethod.Get
            }

            if (response.status.value == HttpStatusCode.OK.value) {
                val data = response.call.body<WhiteLabelResponse>()
                // Stores the decoded response via CacheHelper.createEntry with 15 as its second
                // argument. Errors and exceptions leave any earlier entry for this key unchanged.
                cache.put(ApiEndpoint.MAP_V1_MOBILE_WHITELABEL_INFO.path + "?spId=" + spId, CacheHelper.createEntry(data, 15))
                Result.Success(response.call.body<WhiteLabelResponse>())
            } else {
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Signs in with a form-encoded password grant. The client secret, email and password are sent
     * together with every mobileDevice field, and the client id goes in a header.
     */
    suspend fun login(
        loginRequest: LoginRegistrationInputModel,
        clientId: String,
        clientSecret: String
    ): Result<LoginResponse> {
        return try {
            val endpoint = ApiEndpoint.APIGEE_V1_ACCOUNT_LOGIN
            val response = sessionClient.client.request(endpoint.path) {
                header("X-Bradavo-ClientID", clientId)
                contentType(ContentType.Application.FormUrlEncoded)
                val formData = Parameters.build {
                    append("client_secret", clientSecret)
                    // Fixed grant type "password". The form's other values come from the arguments
                    // and loginRequest.
                    append("grant_type", "password")
                    append("email", loginRequest.email)
                    append("password", loginRequest.password)
                    append("locale", loginRequest.mobileDevice.locale)
                    append("msisdn", loginRequest.mobileDevice.msisdn)
                    append("mobileDeviceId", loginRequest.mobileDevice.mobileDeviceId)
                    append("packageName", loginRequest.mobileDevice.packageName)
                    append("notificationToken", loginRequest.mobileDevice.notificationToken)
                    append("mobileOs", loginRequest.mobileDevice.mobileOs)
                }
                setBody(FormDataContent(formData))
                method = HttpMethod.Post
            }

            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.call.body<LoginResponse>())
            } else {
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Posts a JSON DeviceRegistrationRequest to the APIGEE_V1_LOGOUT_SSO endpoint. The
     * clientSecret argument fills its success field, and successTarget is passed through as given.
     */
    suspend fun registerDevice(
        clientId: String,
        clientSecret: String,
        successTarget: String
    ): Result<ApigeeUserLogoutResponse> {
        return try {
            val endpoint = ApiEndpoint.APIGEE_V1_LOGOUT_SSO
            val response = sessionClient.client.request(endpoint.path) {
                header("X-Bradavo-ClientID", clientId)
                contentType(ContentType.Application.Json)
                // Built inline from the two arguments, so no caller model is involved.
                setBody(
                    DeviceRegistrationRequest(
                        success = clientSecret,
                        successTarget = successTarget
                    )
                )
                method = HttpMethod.Post
            }

            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.call.body<ApigeeUserLogoutResponse>())
            } else {
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Posts the email as a single form field to the reset-password endpoint. No Authorization
     * header is added, so the call does not depend on a signed-in session.
     */
    suspend fun sendEmail(email: String): Result<HttpResponse> {
        return try {
            val endpoint = ApiEndpoint.MAP_V1_MOBILE_RESET_PASSWORD
            val response = primaryClient.client.request(endpoint.path) {
                contentType(ContentType.Application.FormUrlEncoded)
                val formData = Parameters.build {
                    append("email", email)
                }
                setBody(FormDataContent(formData))
                method = HttpMethod.Post
            }

            if (response.status.value == HttpStatusCode.OK.value) {
                Result.Success(response.call.body<HttpResponse>())
            } else {
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }

    /**
     * Posts the locale model with the caller's Authorization value. No content type is set, so
     * serialization depends on primaryClient's setup.
     */
    suspend fun updateNotificationSettings(
        authorization: String,
        notificationEnabled: LocaleRequestModel?
    ): Result<HttpResponse> {
        return try {
            val endpoint = ApiEndpoint.MAP_V2_MOBILE_SET_LOCALE
            val response = primaryClient.client.request(endpoint.path) {
                setBody(notificationEnabled)
                header("Authorization", authorization)
                method = HttpMethod.Post
            }

            if (response.status.value == HttpStatusCode.OK.value) {
                // Runs only after a 200, so a failed update leaves the entry under this fixed key
                // as it was. The key is a literal, not built from an ApiEndpoint path.
                refreshCacheEntry("map/v2/mobile/notification/enabled/list")
                Result.Success(response.call.body<HttpResponse>())
            } else {
                Result.Error(
                    errorCode = response.call.body<BaseError>().errorType.toInt(),
                    errorMessage = response.call.body<BaseError>().errorDesc
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(
                    errorCode = HttpStatusCode.RequestTimeout.value,
                    errorMessage = e.toString()
                )
            } else {
                Result.Error(errorMessage = e.toString())
            }
        }
    }
}
