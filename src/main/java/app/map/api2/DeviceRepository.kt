/*
 * Wraps authenticated HTTP calls for device, graph, WPS and parental-control endpoints, turning
 * each response into a Result. Every public method obtains a client from
 * FeatureBootstrap.featureRepository and sends one GET or POST with the caller's Authorization
 * value. A 200 becomes Result.Success, and any other status decodes a BaseError into
 * Result.Error(code, description). Exceptions are logged and mapped to errors, except coroutine
 * cancellation, which is rethrown. The shared cache store is written and read back by
 * getDeviceListWithRetry for a stale fallback, and updateParentControl refreshes one cached entry
 * after a successful move.
 */
package app.map.api2

import core.ICalixApplication
import android.app.Application
import app.di3.FeatureBootstrap
import app.model3.AddPlaceModel
import app.model3.ChangeDeviceTypeModel
import app.model3.DeviceBelongingResponse
import app.model3.DeviceEntity
import app.model3.DeviceGraphEntriesResponseModel
import app.model3.DeviceGraphFilterResponseModel
import app.model3.DeviceListResponse
import app.model3.InternetAccessModel
import app.model3.MoveDevicePCModel
import app.model3.ParentControlRequest
import app.model3.WpsStartRequestBody
import app.model3.WpsSummaryModel
import app.network.error.BaseError
import app.network.error.RetryPolicy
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
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * The constructor casts application to ICalixApplication twice, so passing an Application that
 * does not implement it throws ClassCastException when the repository is built.
 */
class DeviceRepository(private val application: Application) {
    /**
     * Only the provider is kept. Each request calls getClient() again rather than holding a client
     * in a field.
     */
    private val clientProvider = FeatureBootstrap.featureRepository
    private val logger = (application as ICalixApplication).provideLogger()

    /**
     * This key-value store is shared with other code. The list-retry method stores CacheEntry
     * values under route paths, and migrateCacheEntry rewrites an entry in place.
     */
    private val cache = (application as ICalixApplication).provideCacheStore()

    /**
     * Replaces the cached entry under [key] with the result of CacheHelper.forceRefresh, if one is stored.
     */
    private fun migrateCacheEntry(key: String) {
        // The type check means the cast below only runs when a CacheEntry is stored. A missing key
        // or a value of another type leaves the cache unchanged.
        if (cache.get(key) is CacheEntry) {
            cache.put(key, CacheHelper.forceRefresh(cache.get(key) as CacheEntry))
        }
    }

    /**
     * Sends a GET to the v2 device route with deviceId as a query parameter. A 200 yields Success
     * holding a DeviceEntity, which may be null; any other status yields an error built from the
     * response body.
     */
    suspend fun getDeviceDetails(bearer: String, deviceId: String): Result<*> {
        return try {
            val client = clientProvider.getClient()
            val response = client.get(ApiRoute.MAP_V2_DEVICE.path) {
                // The bearer string is sent verbatim as the header value. Nothing is prepended
                // here, so the caller must pass the complete header value.
                header("Authorization", bearer)
                parameter("deviceId", deviceId)
            }
            // Only exactly 200 counts as success. A 201 or 204 takes the error branch and is
            // decoded as BaseError.
            if (response.status.value == 200 ) {
                val data = response.body<DeviceEntity?>()
                Result.Success(data)
            } else {
                val errorResponse = response.body<BaseError>()
                // errorType is converted with toInt() to become the error code, so a body with
                // errorType "404" gives Result.Error(404, errorDesc). Any exception thrown while
                // decoding or converting lands in the catch block below.
                Result.Error(errorResponse.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
            
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation propagating. Without this line, a cancelled
            // caller would receive an ordinary error Result instead of being cancelled.
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            // DNS failures and both kinds of timeout are reported as code 408. For example, having
            // no network gives Result.Error(408, "java.net.UnknownHostException: ...").
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                // All other failures, such as serialization errors, carry only the exception text.
                // The code comes from Result.Error's default parameter.
                Result.Error(message = e.toString())
            }
        }
    }
    /**
     * Sends a GET to the device-belonging route with deviceId and decodes a
     * DeviceBelongingResponse. Status handling and exception mapping match getDeviceDetails.
     */
    suspend fun getDeviceStatus(bearer: String, deviceId: String): Result<*> {
        return try {
            val client = clientProvider.getClient()
            val response = client.get(ApiRoute.MAP_V2_DEVICE_BELONGING.path) {
                header("Authorization", bearer)
                parameter("deviceId", deviceId)
            }
            if (response.status.value == 200 ) {
                val data = response.body<DeviceBelongingResponse?>()
                Result.Success(data)
            } else {
                val errorResponse = response.body<BaseError>()
                Result.Error(errorResponse.errorType.toInt(), response.body<BaseError>().errorDesc)
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }
    /**
     * Makes up to two GETs of the short device list, waiting 20 seconds between them, and caches a
     * successful list for 30 minutes. When the last attempt fails, it returns the cached list
     * marked stale if one is stored, and otherwise returns an error.
     */
    suspend fun getDeviceListWithRetry(bearer: String): Result<*> {
        // The route path doubles as the cache key, so the write on success and the fallback reads
        // below all use the same key.
        val route = ApiRoute.MAP_V3_DEVICE_LIST_SHORT.path
        // This is the total number of attempts, not the number of extra tries. Attempts are
        // indexed 0 and 1, and only attempt 1 counts as last.
        val maxRetries = 2

        // repeat is inline, so each return inside the lambda exits getDeviceListWithRetry directly
        // rather than just ending the current attempt.
        repeat(maxRetries) { attempt ->
            val isLastAttempt = attempt == maxRetries - 1
            try {
                val client = clientProvider.getClient()
                val response = client.get(route) {
                    header("Authorization", bearer)
                }

                if (response.status.value == 200) {
                    // The list is decoded as a non-null DeviceListResponse before caching, because
                    // both fallback branches cast the cached data back to exactly this type.
                    val data = response.body<DeviceListResponse>()
                    // Success -> Cache it 
                    cache.put(route, CacheHelper.createEntry(data, expiryMinuts = 30))
                    return Result.Success(response.body<DeviceListResponse?>())
                } else if (response.status.value in RetryPolicy.range) {
                    // On attempt 0 nothing is returned, so after the wait the loop moves on to
                    // attempt 1.
                    if (!isLastAttempt) {
                        logger.log(
                            "RepositoryRetry",
                            "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s..."
                        )
                        // This delay sits inside the try block. If the coroutine is cancelled
                        // while waiting, the CancellationException reaches the catch below and is
                        // rethrown there.
                        delay(20000L)
                    } else {
                        // Final failure -> Try to return cached data
                        if (cache.get(route) is CacheEntry) {
                            // Only presence and type are checked, not the entry's age. Example:
                            // attempt 0 gets a 503, the code waits 20 seconds, attempt 1 also gets
                            // a 503, and a stored list is returned as Success with isStale = true.
                            val cached = cache.get(route) as CacheEntry
                            return Result.Success(cached.data as DeviceListResponse, isStale = true)
                        }
                        // With no cached list, the error is built from the body of the last
                        // response.
                        val errorResponse = response.body<BaseError>()
                        return Result.Error(
                            errorResponse.errorType.toInt(),
                            response.body<BaseError>().errorDesc
                        )
                    }
                } else {
                    // For example, a 401 returns at once, with no retry and no cache fallback.
                    val errorResponse = response.body<BaseError>()
                    return Result.Error(errorResponse.errorType.toInt(), response.body<BaseError>().errorDesc)
                }

            } catch (e: Exception) {
                // Rethrowing here also covers cancellation that arrives during the 20-second delay
                // inside the try block.
                if (e is CancellationException) throw e
                logger.logException(exception = e)
                // These are the same three exception types that the single-shot methods map to
                // 408.
                val isRetryableException = e is SocketTimeoutException ||
                        e is HttpRequestTimeoutException ||
                        e is UnknownHostException

                // A non-retryable exception takes the else branch even on attempt 0. The method
                // then ends right away, using the cached list if one exists.
                if (isRetryableException && !isLastAttempt) {
                    logger.log(
                        "RepositoryRetry",
                        "Attempt ${attempt + 1} failed with exception. Retrying in 20s..."
                    )
                    delay(20000L)
                } else {
                    // Final failure -> Try to return cached data
                    if (cache.get(route) is CacheEntry) {
                        val cached = cache.get(route) as CacheEntry
                        return Result.Success(cached.data as DeviceListResponse, isStale = true)
                    }

                    // With no cached list, exceptions are mapped the same way as in the other
                    // methods: network failures become 408, and anything else becomes a
                    // message-only error.
                    if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                        return Result.Error(408, e.toString())
                    } else {
                        return Result.Error(message = e.toString())
                    }
                }
            }
        }
        return Result.Error(message = "All retry attempts failed.")
    }

    /**
     * Sends a GET, with no parameters, to the v1 device-graph filters route and decodes a
     * DeviceGraphFilterResponseModel.
     */
    suspend fun fetchDeviceList(bearer: String): Result<*> {

        return try {
            val client = clientProvider.getClient()
            val response = client.get(ApiRoute.MAP_V1_DEVICE_GRAPH_FILTERS.path) {
                header("Authorization", bearer)
            }
            if (response.status.value == 200 ) {
                val data = response.body<DeviceGraphFilterResponseModel?>()
                Result.Success(data)
            } else {
                val errorResponse = response.body<BaseError>()
                Result.Error(errorResponse.errorType.toInt(), response.body<BaseError>().errorDesc)
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * Sends a GET to the device-graph entries route with deviceId and filter as query parameters
     * and decodes a DeviceGraphEntriesResponseModel.
     */
    suspend fun getFilteredDevices(bearer: String,deviceId: String, filter: String): Result<*> {

        return try {
            val client = clientProvider.getClient()
            val response = client.get(ApiRoute.MAP_V1_DEVICE_GRAPH_ENTRIES.path) {
                header("Authorization", bearer)
                parameter("deviceId", deviceId)
                // The filter is passed as given. Ktor URL-encodes query parameter values when
                // building the request.
                parameter("filter",filter)
            }
            if (response.status.value == 200 ) {
                val data = response.body<DeviceGraphEntriesResponseModel?>()
                Result.Success(data)
            } else {
                val errorResponse = response.body<BaseError>()
                Result.Error(errorResponse.errorType.toInt(), response.body<BaseError>().errorDesc)
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * Reads the WPS summary for a router and decodes a WpsSummaryModel.
     */
    suspend fun getRouterInfo(bearer: String, mapId: String): Result<*> {

        return try {
            val client = clientProvider.getClient()
            val response = client.get(ApiRoute.MAP_V2_WPS_GET.path) {
                header("Authorization", bearer)
                // The caller's mapId is sent under the query name routerId.
                parameter("routerId", mapId)
            }
            if (response.status.value == 200 ) {
                val data = response.body<WpsSummaryModel?>()
                Result.Success(data)
            } else {
                val errorResponse = response.body<BaseError>()
                Result.Error(errorResponse.errorType.toInt(), response.body<BaseError>().errorDesc)
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * POSTs an AddPlaceModel built positionally from deviceId and deviceName to the add-place
     * route.
     */
    suspend fun updateDeviceSettings(
        bearer: String,
        deviceId: String,
        deviceName: String
    ): Result<*> {
        return try {
            val client = clientProvider.getClient()
            val response = client.post(ApiRoute.MAP_V2_ADD_PLACE.path) {
                header("Authorization", bearer)
                // The content type declares the serialized request body as JSON.
                contentType(ContentType.Application.Json)
                setBody(AddPlaceModel(deviceId, deviceName ))
            }

            if (response.status.value == 200) {
                // On success, the payload is the value of body<HttpResponse?>() rather than a
                // decoded model.
                val responseBody = response.body<HttpResponse?>()

                Result.Success(responseBody)
            } else {
                val responseError = response.body<BaseError>()
                Result.Error(responseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }


    /**
     * POSTs a ChangeDeviceTypeModel to the change-device-type route. The named arguments map
     * currentDeviceId to deviceId and nextDeviceType to type.
     */
    suspend fun submitDeviceRequest(
        bearer: String,
        currentDeviceId: String,
        nextDeviceType: String
    ): Result<*> {
        return try {
            val client = clientProvider.getClient()
            val response = client.post(ApiRoute.MAP_V1_CHANGE_DEVICE_TYPE.path) {
                header("Authorization", bearer)
                contentType(ContentType.Application.Json)
                setBody(
                    ChangeDeviceTypeModel(
                        deviceId = currentDeviceId,
                        type = nextDeviceType
                    )
                )
            }

            if (response.status.value == 200) {
                val responseBody = response.body<HttpResponse?>()

                Result.Success(responseBody)
            } else {
                val responseError = response.body<BaseError>()
                Result.Error(responseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * POSTs a MoveDevicePCModel(personId, deviceId) to the move-device parental-control route,
     * using jwtToken as the Authorization value.
     */
    suspend fun updateParentControl(
        jwtToken: String,
        personId: String,
        deviceId: String
    ): Result<*> {
        return try {
            val client = clientProvider.getClient()
            val response = client.post(ApiRoute.MAP_V2_MOVE_DEVICE_PC.path) {
                header("Authorization", jwtToken)
                contentType(ContentType.Application.Json)
                setBody(MoveDevicePCModel(personId,deviceId ))
            }

            if (response.status.value == 200) {
                // The cached parental-control summary is refreshed only after a 200, so a failed
                // move leaves it unchanged. If nothing is stored under this literal key, the call
                // does nothing.
                migrateCacheEntry("map/v2/mobile/parentcontrol/summary")
                val responseBody = response.body<HttpResponse?>()
                Result.Success(responseBody)
            } else {
                val responseError = response.body<BaseError>()
                Result.Error(responseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * POSTs a ParentControlRequest to the v1 device-rename route, using jwtToken as the
     * Authorization value.
     */
    suspend fun submitParentControl(
        jwtToken: String,
        id: String,
        name: String,
        pinNumber: String
    ): Result<*> {
        return try {
            val client = clientProvider.getClient()
            val response = client.post(ApiRoute.MAP_V1_DEVICE_RENAME.path) {
                header("Authorization", jwtToken)
                // The arguments are passed positionally as id, name, pinNumber, matching the
                // ParentControlRequest constructor order.
                setBody(ParentControlRequest(id, name, pinNumber))
            }

            if (response.status.value == 200) {
                val responseBody = response.body<HttpResponse?>()
                Result.Success(responseBody)
            } else {
                val responseError = response.body<BaseError>()
                Result.Error(responseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * POSTs a WpsStartRequestBody(routerId) to the v2 WPS start route. getRouterInfo reads the WPS
     * summary for the same kind of router id.
     */
    suspend fun postDeviceCommand(bearer: String,routerId: String): Result<*> {

        return try {
            val client = clientProvider.getClient()
            val response = client.post(ApiRoute.MAP_V2_WPS_START.path) {
                header("Authorization", bearer)
                setBody(WpsStartRequestBody(routerId))
            }
            if (response.status.value == 200 ) {
                val responseBody = response.body<HttpResponse?>()
                Result.Success(responseBody)
            } else {
                val errorResponse = response.body<BaseError>()
                Result.Error(errorResponse.errorType.toInt(), response.body<BaseError>().errorDesc)
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * POSTs an InternetAccessModel(deviceId) to the v1 device-connect route and returns the raw
     * response on 200.
     */
    suspend fun fetchDeviceInfo(bearer: String, deviceId: String): Result<*> {

        return try {
            val client = clientProvider.getClient()
            val response = client.post(ApiRoute.MAP_V1_DEVICE_CONNECT.path) {
                header("Authorization", bearer)
                setBody(InternetAccessModel(deviceId ))
            }

            if (response.status.value == 200) {
                val responseBody = response.body<HttpResponse?>()

                Result.Success(responseBody)
            } else {
                val responseError = response.body<BaseError>()
                Result.Error(responseError.errorType.toInt(), response.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }

    /**
     * Sends the same InternetAccessModel body as fetchDeviceInfo, but to the device-disconnect
     * route. The two methods differ only in the route.
     */
    suspend fun postDeviceId(bearer: String, deviceId: String): Result<*> {

        return try {
            val client = clientProvider.getClient()
            val response = client.post(ApiRoute.MAP_V1_DEVICE_DISCONNECT.path) {
                header("Authorization", bearer)
                setBody(InternetAccessModel(deviceId))
            }
            if (response.status.value == 200 ) {
                val responseBody = response.body<HttpResponse?>()
                Result.Success(responseBody)
            } else {
                val errorResponse = response.body<BaseError>()
                Result.Error(errorResponse.errorType.toInt(), response.body<BaseError>().errorDesc)
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logException(exception = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, e.toString())
            } else {
                Result.Error(message = e.toString())
            }
        }
    }
}
