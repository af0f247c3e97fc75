/*
 * Sends two form-encoded POST requests, one for app-info updates and one for device registration,
 * through the client returned by networkMonitor.getClient(), and turns each outcome into a Result.
 * Both methods follow the same path: build the form body, check the status code, then parse a
 * typed body on 200 or a BaseError otherwise. Thrown exceptions are logged and mapped to
 * Result.Error. Unknown-host and timeout failures get HTTP_CLIENT_TIMEOUT (408), and other
 * exceptions get an Error without a code. Only registerDevice calls onDeviceRegistered, and only
 * after a 200.
 */
package app.dashboard

import app.core.CacheStore
import app.core.Logger2

import android.app.Application

import app.network.ApigeeClient
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result

import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType

import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import model.HearBeatResponse
import model.RouterSetupResponse

/**
 * Repository for the Dashboard - app/device management APIs.
 */
class DashboardRepository(
    private val application: Application,
    private val httpClientProvider: NetworkClient,
    private val networkMonitor: ApigeeClient,
    private val logger: Logger2,
    private val cacheStorage: CacheStore,
    private val baseUrl: String
) {
    /**
     * Updates the app information. This function sends a POST request to the server
     * to update the app information. It takes the authorization token, app version,
     * OS version, and notification enabled status as parameters. It returns a
     * Result holding a HearBeatResponse on success.
     */
    suspend fun updateAppInfo(
        authorizationToken: String,
        appVersion: String,
        osVersion: String,
        notificationEnabled: String
    ): Result {
        return try {
            // A client is fetched on every call rather than held in a field.
            val client = networkMonitor.getClient()
            val path = Endpoints.AppInfoUrls.path
            val response: HttpResponse = client.post(path) {
                // The token string is sent unchanged as the header value, with no scheme prefix
                // added here.
                header("Authorization", authorizationToken)
                contentType(ContentType.Application.FormUrlEncoded)
                setBody(FormDataContent(Parameters.build {
                    append("appVersion", appVersion)
                    append("osVersion", osVersion)
                    append("notificationEnabled", notificationEnabled)
                    // The os field is fixed and does not depend on any argument.
                    append("os", "android")
                }))
            }

            // Only an exact 200 counts as success, so a 201 or 204 falls to the else branch and is
            // parsed as BaseError.
            when (response.status.value) {
                200 -> {
                    // The body is requested as a nullable HearBeatResponse.
                    val res = response.body<HearBeatResponse?>()
                    Result.Success(data = res)
                }
                else -> {
                    // If toInt() or the BaseError parse throws, the exception lands in the catch
                    // below and ends in its else branch, giving an Error with no code.
                    Result.Error(
                        code = response.body<BaseError>().errorType.toInt(),
                        description = response.body<BaseError>().errorDesc
                    )
                }
            }
        } catch (timeoutError: Exception) {
            // Rethrowing cancellation lets the coroutine stop normally instead of reporting it as
            // a failed request. It must run before logging and mapping.
            if (timeoutError is CancellationException) throw timeoutError
            logger.logError(throwable = timeoutError)
            // An unknown host is reported with the same 408 code as the two timeout types, so
            // callers cannot tell these cases apart by code, only by description.
            when (timeoutError) {
                is UnknownHostException ->
                    Result.Error(code = HttpURLConnection.HTTP_CLIENT_TIMEOUT, description = timeoutError.toString())

                is SocketTimeoutException ->
                    Result.Error(code = HttpURLConnection.HTTP_CLIENT_TIMEOUT, description = timeoutError.toString())

                is HttpRequestTimeoutException ->
                    Result.Error(code = HttpURLConnection.HTTP_CLIENT_TIMEOUT, description = timeoutError.toString())
                else ->
                    Result.Error(description = timeoutError.toString())
            }
        }
    }

    /**
     * Registers the device. This function sends a POST request to the server to
     * register the device. It takes the access token, client ID, MAC address, and
     * serial number as parameters. It returns a Result holding a RouterSetupResponse
     * on success.
     */
    suspend fun registerDevice(
        accessToken: String,
        clientId: String,
        macAddress: String,
        serialNumber: String
    ): Result {
        return try {
            val client = networkMonitor.getClient()
            val path = Endpoints.DeviceUrls.path
            val response: HttpResponse = client.post(path) {
                // Credentials go in two custom headers here, not in an Authorization header as in
                // updateAppInfo.
                header("X-Bradavo-Accesstoken", accessToken)
                header("X-Bradavo-Clientid", clientId)
                contentType(ContentType.Application.FormUrlEncoded)
                // For example, " aa:bb:cc:dd:ee:ff " and "aabbccddeeff" both become
                // "aa:bb:cc:dd:ee:ff". An odd-length input leaves a single final character, so
                // "abc" becomes "ab:c".
                setBody(FormDataContent(Parameters.build {
                    // Normalizes the MAC address to colon-separated byte pairs
                    append("macAddress", macAddress.trim().replace(":", "").chunked(2).joinToString(":"))
                    append("serialNumber", serialNumber)
                }))
            }

            // As in updateAppInfo, only status 200 takes the success path.
            when (response.status.value) {
                200 -> {
                    // This runs before the body is parsed, so it has already happened even if
                    // parsing then throws and the call returns an Error.
                    onDeviceRegistered(baseUrl)
                    val res = response.body<RouterSetupResponse?>()
                    Result.Success(data = res)
                }
                else -> {
                    Result.Error(
                        code = response.body<BaseError>().errorType.toInt(),
                        description = response.body<BaseError>().errorDesc
                    )
                }
            }
        } catch (timeoutError: Exception) {
            // Every caught exception is logged before it is mapped.
            logger.logError(throwable = timeoutError)
            when (timeoutError) {
                is UnknownHostException ->
                    Result.Error(code = HttpURLConnection.HTTP_CLIENT_TIMEOUT, description = timeoutError.toString())

                is SocketTimeoutException ->
                    Result.Error(code = HttpURLConnection.HTTP_CLIENT_TIMEOUT, description = timeoutError.toString())

                is HttpRequestTimeoutException ->
                    Result.Error(code = HttpURLConnection.HTTP_CLIENT_TIMEOUT, description = timeoutError.toString())

                else ->
                    Result.Error(description = timeoutError.toString())
            }
        }
    }

}
