package app.dashboard

import android.app.Application
import com.bradavo.calixapp.CacheStore
import core.ICalixApplication
import app.core.Logger2
import app.di3.FeatureBootstrap
import app.network.error.BaseError
import app.network.error.Result
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import model.ApigeeDeviceClient
import model.SatelliteAddInput
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class DashboardRepository(application: Application) {

    private val application = application
    private val baseUrl = "map/v2/mobile/dashboard"
    private val httpClientProvider = FeatureBootstrap.getFeatureRepository()
    private val networkMonitor = FeatureBootstrap.getFeatureService()
    /**
     * The application must implement ICalixApplication, or construction throws ClassCastException.
     */
    private val logger: Logger2 = (application as ICalixApplication).getLogger()
    private val cacheStorage: CacheStore = (application as ICalixApplication).getCacheStore()

    /**
     * Missing keys and values that are not a CacheEntry are left as they are.
     */
    private fun upgradeCacheEntry(s: String) {
        if (cacheStorage.get(s) is CacheEntry) {
            val cached = cacheStorage.get(s) as CacheEntry
            cacheStorage.put(s, CacheHelper.forceRefresh(cached))
        }
    }

    /**
     * Post Dashboard APIs.
     * Using Ktor.
     */

    suspend fun postDashboard(authTokenBradavo:String, rgRouterId: String, macAddr:String,
                              sn: String, fsn: String, siteName: String) : Result
    {
        try {
            val response: HttpResponse = httpClientProvider
                .getClient()
                .post(ApiEndpoint.MapV2SatelliteAdd.path) {
                    header("Authorization", authTokenBradavo)
                    setBody(SatelliteAddInput(rgRouterId, macAddr, fsn, sn, siteName))
            }

            // Only status 200 counts as success; any other code, including other 2xx, takes the
            // error path and must carry a BaseError body.
            return if (response.status.value == 200) {
                Result.Success(response.body<HttpResponse?>())
            }
            else {
                // The error body is read once for the code and once for the message.
                Result.Error(Integer.parseInt((response.body() as BaseError).errorDesc),
                    (response.body() as BaseError).errorType)
            }
        } catch (exception: Exception) {
            // A non-numeric errorDesc or a body that is not a BaseError throws inside the try, so
            // it is logged here and returned as a message-only error.
            logger.e(exception = exception)
            // Unreachable host and both timeout kinds are reported as 408 even though no HTTP
            // status was received; other failures carry no code.
            return if (exception is UnknownHostException ||
                exception is SocketTimeoutException ||
                exception is HttpRequestTimeoutException) {
                Result.Error(408, exception.toString())
            } else {
                Result.Error(message = exception.toString())
            }
        }
    }

    /**
     * Get Dashboard APIs.
     * Using Ktor.
     */

    suspend fun fetchDashboardList(accessToken: String, clientId: String, deviceSerialNumber: String) : Result {
        try {
            // This call uses the feature service client, while postDashboard uses the feature
            // repository client.
            val response: HttpResponse = networkMonitor
                .getClient()
                .get(ApiEndpoint.ApigeeCscDeviceClientAll.path) {
                    header("X-Bradavo-Accesstoken", accessToken)
                    header("X-Bradavo-Clientid", clientId)
                    parameter("serialNumber", deviceSerialNumber)
                }

            // Only status 200 counts as success; any other 2xx is read as a BaseError.
            return if (response.status.value == 200) {
                Result.Success(response.body<List<ApigeeDeviceClient>?>())
            } else {
                // The error body is read once for the code and once for the message.
                Result.Error(Integer.parseInt((response.body() as BaseError).errorDesc),
                    (response.body() as BaseError).errorType)
            }
        } catch (exception: Exception) {
            logger.e(exception = exception)
            return if (exception is UnknownHostException ||
                exception is SocketTimeoutException ||
                exception is HttpRequestTimeoutException) {
                Result.Error(408, exception.toString())
            } else {
                Result.Error(message = exception.toString())
            }
        }
    }
}
