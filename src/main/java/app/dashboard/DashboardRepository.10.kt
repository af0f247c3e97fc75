/*
 * Sends authorised POST requests that onboard a router, update its settings and link it to an
 * account, and turns each reply into a Result. Each method puts the caller's token in the
 * Authorization header unchanged. Only status 200 counts as success, and its body is decoded as
 * the payload; any other status is decoded as a BaseError and becomes a code and message. Every
 * exception is logged and returned as a Result.Error instead of being thrown, so callers only
 * branch on the Result. Only register calls upgradeCacheEntry.
 */
package app.dashboard

import android.app.Application
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import common.CacheStore
import common.Logger
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.Parameters
import io.ktor.http.contentType
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import model.RouterSetupResponse
import model.RouterSsidPrimaryPlaceInput

internal class DashboardRepository(
    private val application: Application,
    private val httpClientProvider: NetworkClient,
    private val logger: Logger,
    private val cacheStorage: CacheStore,
    private val baseUrl: String
)
{

    /**
     * Sends the MAC and serial number as a URL-encoded form to the onboarding endpoint. On success
     * it returns the decoded RouterSetupResponse, which may be null.
     */
    suspend fun register(
        authToken: String,
        macAddress: String,
        serialNumber: String
    ): Result {
        try {

            val response = httpClientProvider.client.post(Endpoints.MapV2OnboardRouter.path) {
                headers {
                    append(HttpHeaders.Authorization, authToken)
                }
                contentType(ContentType.Application.FormUrlEncoded)
                setBody(FormDataContent(Parameters.build {
                    // Normalise the MAC address to colon-separated byte pairs
                    append("macAddress", macAddress.trim().replace(":", "").chunked(2).joinToString(":"))
                    append("serialNumber", serialNumber)
                }))
            }

            return if (response.status.value == HttpURLConnection.HTTP_OK) {
                // This runs before the body is decoded, so if decoding then fails, this call has
                // already been made while the caller still receives an error from the catch block.
                upgradeCacheEntry(baseUrl)
                val scopes  = response.call.body<RouterSetupResponse?>()
                Result.Success(data = scopes)
            } else {
                // If errorType isn't numeric, toInt throws, and the catch block turns the failure
                // into an error that carries only the exception text.
                Result.Error(code = response.call.body<BaseError>().errorType.toInt(), msg = response.call.body<BaseError>().errorDesc)
            }
        }
        catch (e: Exception) {
            logger.logError(th = e)
            // Unknown host and both kinds of timeout map to code 408, so callers can treat a lack
            // of connectivity like a timeout; any other exception keeps only its text.
            return when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> Result.Error(408, e.toString())
                else -> Result.Error(msg = e.toString())
            }
        }
    }

    suspend fun sendPayload(
        authToken: String,
        payload: RouterSsidPrimaryPlaceInput?
    ): Result {
        try {
            val response = httpClientProvider.client.post(Endpoints.MapV2RouterUpdate.path) {
                headers {
                    append(HttpHeaders.Authorization, authToken)
                }
                // No content type is set here, so how the possibly null payload is encoded is left
                // to the client's configuration.
                setBody(payload)
            }
            // Any status other than 200 takes the error branch, including other 2xx codes such as
            // 204.
            return if (response.status.value == HttpURLConnection.HTTP_OK) {
                val scopes  = response.call.body<HttpResponse?>()
                Result.Success(data = scopes)
            } else {
                Result.Error(code = response.call.body<BaseError>().errorType.toInt(), msg = response.call.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            logger.logError(th = e)
            return when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> Result.Error(408, e.toString())
                else -> Result.Error(msg = e.toString())
            }
        }
    }

    /**
     * Posts account, orgId, MAC and serial number as form fields. Unlike register, it doesn't call
     * upgradeCacheEntry on success.
     */
    suspend fun linkAccount(
        authToken: String,
        account: String,
        orgId: String,
        macAddress: String,
        serialNumber: String
    ): Result {
        try {
            val response = httpClientProvider.client.post(Endpoints.MapV2MobileSecureOnboarding.path) {
                headers {
                    append(HttpHeaders.Authorization, authToken)
                }
                setBody(FormDataContent(Parameters.build {
                    append("account", account)
                    append("orgId", orgId)
                    // For example, " aabbccddeeff " and "aa:bb:cc:dd:ee:ff" both become
                    // "aa:bb:cc:dd:ee:ff"; an odd number of characters such as "abc" gives "ab:c".
                    append("macAddress", macAddress.trim().replace(":", "").chunked(2).joinToString(":"))
                    append("serialNumber", serialNumber)
                }))
            }
            // This uses the same rule as the other two methods: only 200 decodes a
            // RouterSetupResponse, and every other status is read as a BaseError.
            return if (response.status.value == HttpURLConnection.HTTP_OK) {
                val scopes  = response.call.body<RouterSetupResponse?>()
                Result.Success(data = scopes)
            } else {
                Result.Error(code = response.call.body<BaseError>().errorType.toInt(), msg = response.call.body<BaseError>().errorDesc)
            } }

        catch (e: Exception) {
            logger.logError(th = e)
            return when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> Result.Error(408, e.toString())
                else -> Result.Error(msg = e.toString())
            }
        }
    }

    }
