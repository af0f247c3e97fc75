/*
 * Wraps the app's dashboard, device and router-onboarding HTTP calls, turning each Ktor response
 * or exception into a Result. Every call treats only status 200 as success and decodes that body
 * into a model. Any other status is decoded as a BaseError, whose errorType and errorDesc become
 * the error code and text. Unknown-host and timeout exceptions become code 408 unless a cached
 * copy is returned instead. The dashboard loaders share the CacheStore taken from the Application:
 * they may answer from a cached entry, store each fresh 200 body with an expiry, make a second
 * attempt after a 20-second pause on a server-range status or network exception, and hand back the
 * stored data when the final attempt fails. A few writes pass an existing cached entry through
 * CacheHelper.forceRefresh after a 200.
 */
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
import app.network.ApigeeClient
import app.network.NetworkClient
import app.network.error.RetryPolicy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import model.DashboardApplicationResponse
import model.DashboardAvailabilityModel
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import model.DashboardListModel
import app.dashboard.ApiEndpoint
import app.dashboard.ApiEndpoint as Endpoints
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import model.DashboardMenuListModel
import io.ktor.client.request.url
import model.DashboardRouterMapModel
import app.core.Logger
import model.ConfigShortcut
import model.TilesInfoModel
import com.bradavo.home.model.DashboardResponseModel
import model.CiqAgentAvailability as AgentAvailability
import model.ApigeeDeviceStatus
import io.ktor.client.request.forms.FormDataContent
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType
import java.net.HttpURLConnection
import model.HearBeatResponse
import model.RouterSetupResponse
import io.ktor.client.request.headers
import model.RouterSsidPrimaryPlaceInput

// Loads the dashboard availability, using the cache first when allowed, and retries failed requests.
// Dashboard list fetch that retries on failure and falls back to the cached copy.
/**
 * Loads the dashboard router map, serving cached data when fresh and falling back to stored data
 * when requests fail.
 */
// API reads for the shortcut configuration and the tile list, including optional cache use and error mapping.
class DashboardRepository(application: Application) {

    private val application = application
    /**
     * Used only as a cache key: registerDevice and register pass it to upgradeCacheEntry after a
     * 200, so the entry stored under exactly this string is the one that gets refreshed.
     */
    private val baseUrl = "map/v2/mobile/dashboard"
    /**
     * Supplies the Ktor client for most calls, reached either through getClient() or through the
     * client property; the ktorClient and networkClient getters below return this same object.
     */
    private val httpClientProvider = FeatureBootstrap.getFeatureRepository()
    /**
     * Only its client property is used here, by fetchDashboardList, updateAppInfo and
     * registerDevice; every other call goes through httpClientProvider.
     */
    private val networkMonitor = FeatureBootstrap.getFeatureService()
    /**
     * The cast means the Application passed in must implement the interface that provides
     * getLogger and getCacheStore; any other Application makes construction throw
     * ClassCastException.
     */
    private val logger: Logger2 = (application as ICalixApplication).getLogger()
    /**
     * Shared by every cached read and by upgradeCacheEntry; values are looked up by endpoint
     * strings and are used only when they are CacheEntry instances.
     */
    private val cacheStorage: CacheStore = (application as ICalixApplication).getCacheStore()
    // The names the merged pieces gave the same clients, logger and cache.
    private val ktorClient get() = httpClientProvider
    private val networkClient get() = httpClientProvider
    private val log get() = logger
    private val cacheStore get() = cacheStorage

    /**
     * Replaces an existing CacheEntry under key s with whatever CacheHelper.forceRefresh returns
     * for it. A missing key, or a value of another type, leaves the store untouched, so callers
     * may pass keys that were never cached.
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
                              sn: String, fsn: String, siteName: String) : Result<*>
    {
        try {
            val response: HttpResponse = httpClientProvider
                .getClient()
                .post(ApiEndpoint.MapV2SatelliteAdd.path) {
                    // The token is sent exactly as given, so the caller must include any scheme
                    // prefix the server expects; the other Authorization calls in this class do
                    // the same.
                    header("Authorization", authTokenBradavo)
                    // SatelliteAddInput receives fsn before sn, the reverse of this method's
                    // parameter order, so reordering the arguments here changes which value lands
                    // in which field.
                    setBody(SatelliteAddInput(rgRouterId, macAddr, fsn, sn, siteName))
            }

            // Only exactly 200 counts as success; 201, 204 or any other status is read as a
            // BaseError body.
            return if (response.status.value == 200) {
                // The router map's next read shows the added satellite.
                upgradeCacheEntry(ApiEndpoint.MapV2MobileRouterMap.path)
                // The success payload is the body decoded as HttpResponse? rather than as a model
                // class.
                Result.Success(response.body<HttpResponse?>())
            }
            else {
                // The error body is read once for the code and once for the message.
                Result.Error(Integer.parseInt((response.body() as BaseError).errorType),
                    (response.body() as BaseError).errorDesc)
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as
            // a Result.Error; every catch in this class does this before logging.
            if (exception is CancellationException) throw exception
            // A non-numeric errorType or a body that is not a BaseError throws inside the try, so
            // it is logged here and returned as a message-only error.
            logger.e(exception = exception)
            // Unknown host, socket timeout and Ktor's request timeout all map to 408, so the code
            // alone cannot tell an unreachable server from a slow one; the exception text in the
            // message still differs.
            return if (exception is UnknownHostException ||
                exception is SocketTimeoutException ||
                exception is HttpRequestTimeoutException) {
                Result.Error(408, exception.toString())
            } else {
                // Any other exception, including a failed decode of the error body, gives an error
                // that carries only the exception text and Result.Error's default code.
                Result.Error(message = exception.toString())
            }
        }
    }

    /**
     * Get Dashboard APIs.
     * Using Ktor.
     */

    suspend fun fetchDashboardList(accessToken: String, clientId: String, deviceSerialNumber: String) : Result<*> {
        try {
            // Goes through networkMonitor's client, with the access-token and client-id headers
            // instead of Authorization, and sends the serial number as a query parameter.
            val response: HttpResponse = networkMonitor
                .client
                .get(ApiEndpoint.ApigeeCscDeviceClientAll.path) {
                    header("X-Bradavo-Accesstoken", accessToken)
                    header("X-Bradavo-Clientid", clientId)
                    parameter("serialNumber", deviceSerialNumber)
                }

            return if (response.status.value == 200) {
                // The 200 body is decoded as a nullable list of ApigeeDeviceClient; nothing is
                // read from or written to the cache.
                Result.Success(response.body<List<ApigeeDeviceClient>?>())
            } else {
                // The error body is read once for the code and once for the message.
                Result.Error(Integer.parseInt((response.body() as BaseError).errorType),
                    (response.body() as BaseError).errorDesc)
            }
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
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

    // The device types (categories) a thing can be given; deleted asks for retired types too.
    suspend fun fetchDeviceTypeList(token: String, deleted: Boolean): Result<*> {
        // The try is an expression, so whichever branch runs supplies the returned Result
        // directly.
        return try {
            val response: HttpResponse = httpClientProvider.client.get(ApiEndpoint.MapV2MobileDeviceTypeList.path) {
                header("Authorization", token)
                // Ktor appends the Boolean through its string form, so the query carries
                // deleted=true or deleted=false.
                parameter("deleted", deleted)
            }
            if (response.status.value == 200) {
                Result.Success(response.body<DashboardListModel?>())
            } else {
                // The error body is decoded once here, unlike postDashboard and
                // fetchDashboardList; a non-numeric errorType makes toInt throw
                // NumberFormatException, which the catch turns into a message-only error.
                val error = response.body<BaseError>()
                Result.Error(error.errorType.toInt(), error.errorDesc)
            }
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            logger.e(exception = exception)
            if (exception is UnknownHostException || exception is SocketTimeoutException || exception is HttpRequestTimeoutException) {
                Result.Error(408, exception.toString())
            } else {
                Result.Error(message = exception.toString())
            }
        }
    }

    // Loads dashboard data with retries & caching
    suspend fun loadDashboard(
        authToken: String,
        useCache: Boolean
    ): Result<DashboardApplicationResponse?> {
        // The endpoint path doubles as the cache key, so the read here, the write in the 200
        // branch and both fallbacks all use the same entry.
        val cacheKey = Endpoints.MapMobileApplicationId.path
        // With useCache false the cache is skipped on the way in, but a 200 still overwrites it
        // and a failed final attempt can still return it.
        if (useCache) {
            // Try from cache first
            if (cacheStorage.get(cacheKey) is CacheEntry) {
                // A present entry for which getCachedData gives null falls through to the network
                // instead of being returned.
                val storageData1 =
                    CacheHelper.getCachedData<DashboardApplicationResponse>(
                        cacheStorage.get(cacheKey) as CacheEntry
                    )
                logger.d("validCacheData1", "storageData1 ${storageData1}")
                if (storageData1 != null) {
                    return Result.Success(storageData1)
                }
            }
        }

        // Two attempts in total: index 0 is the first try and index 1 the backup. A server-range
        // status at index 0 waits 20 s and loops; at index 1 it returns the stored copy if
        // present, else the decoded BaseError.
        val maxAttempts = 2
        var attempt = 0

        while (attempt < maxAttempts) {
            val isBackupTry = attempt == 1
            try {
                val response = httpClientProvider.client.get(Endpoints.MapMobileApplicationId.path) {
                    header("Authorization", authToken)
                }

                val statusCode = response.status.value

                if (statusCode == 200) {
                    val data = response.body<DashboardApplicationResponse>()
                    // The decoded model is stored with 30 as the expiry argument to createEntry;
                    // the returned value comes from a second, nullable decode of the same body.
                    val entry = CacheHelper.createEntry(data, 30)
                    cacheStorage.put(cacheKey, entry)
                    return Result.Success(response.body<DashboardApplicationResponse?>())
                }

                // A server error on the first attempt is retried once after a pause
                if (!isBackupTry && statusCode in RetryPolicy.serverErrorRange) {
                    logger.d("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                    delay(20000L)
                    // Bumping attempt before continue is what makes the next pass the backup try;
                    // without it the loop would retry a server error without limit.
                    attempt++
                    continue
                }

                // This fallback reads the entry's raw data field, skipping the getCachedData check
                // used on the way in, and flags the result fromCache.
                if (statusCode in RetryPolicy.serverErrorRange && cacheStorage.get(cacheKey) is CacheEntry) {
                    val storageData1 =
                        (cacheStorage.get(cacheKey) as CacheEntry).data
                    logger.d("validCacheData1DashboardAfterFail", "storageData1 Dashboard ${storageData1}")
                    return Result.Success(storageData1 as DashboardApplicationResponse, fromCache = true)
                }

                // A status outside 200 and the server range ends here on either attempt with no
                // retry and no cache lookup; for example, a 401 on the first attempt returns
                // immediately.
                val errorCode = response.body<BaseError>().errorType.toInt()
                return Result.Error(errorCode, response.body<BaseError>().errorDesc)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logger.e(throwable = e)
                // Only these three exception types are retried; any other exception, such as a
                // decode failure, goes straight to the cache fallback below.
                val isNetworkError = e is SocketTimeoutException ||
                    e is HttpRequestTimeoutException ||
                    e is UnknownHostException

                // Network errors on the first attempt are retried once after a pause
                if (isNetworkError && !isBackupTry) {
                    logger.d("RepositoryRetry", "Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                    delay(20000L)
                    attempt++
                    continue
                }

                // Unlike the HTTP-status path, any exception that is not retried falls back to the
                // stored copy when one exists, whatever its type.
                if (cacheStorage.get(cacheKey) is CacheEntry) {
                    val storageData1 =
                        (cacheStorage.get(cacheKey) as CacheEntry).data
                    logger.d("validCacheData", "storageData1 alerts ${storageData1}")
                    return Result.Success(storageData1 as DashboardApplicationResponse, fromCache = true)
                }

                return if (isNetworkError) {
                    Result.Error(408, e.toString())
                } else {
                    Result.Error(message = e.toString())
                }
            }
        }

        return Result.Error(message = "All retry attempts failed.")
    }

    /**
     * Both the request and the cache key use the endpoint's url property, where the other loaders
     * use path.
     */
    suspend fun loadAvailability(token: String, isUseCache: Boolean): Result<DashboardAvailabilityModel?> {
        if (isUseCache) {
            if (cacheStorage.get(ApiEndpoint.MapMobileFeatureAvailability.url) is CacheEntry) {
                val validCacheData = CacheHelper.getCachedData(
                    cacheStorage.get(ApiEndpoint.MapMobileFeatureAvailability.url) as CacheEntry
                )
                logger.debug("validCacheData1", "storageData1 $validCacheData")
                if (validCacheData != null) {
                    // getCachedData is called without a type argument here, and its result is cast
                    // to DashboardAvailabilityModel before it is returned.
                    return Result.Success(validCacheData as DashboardAvailabilityModel)
                }
            }
        }

        // attempt is bumped at the bottom of the loop, so a retry branch only has to pause and
        // fall through; isLastAttempt is true on index 1.
        val maxRetries = 2
        var attempt = 0
        while (attempt < maxRetries) {
            val isLastAttempt = attempt == maxRetries - 1
            try {
                httpClientProvider.client
                    .get(ApiEndpoint.MapMobileFeatureAvailability.url) { header("Authorization", token) }
                    .let { httpResponse ->
                        when (httpResponse.status.value) {
                            200 -> {
                                // The body is decoded once for the cache entry, with 30 as the
                                // expiry argument, and decoded again as nullable for the returned
                                // value.
                                val dataResponse = httpResponse.body<DashboardAvailabilityModel>()
                                cacheStorage.put(
                                    ApiEndpoint.MapMobileFeatureAvailability.url,
                                    CacheHelper.createEntry(dataResponse, 30)
                                )
                                val data = httpResponse.body<DashboardAvailabilityModel?>()
                                return Result.Success(data)
                            }
                            in RetryPolicy.Default.serverErrorRange() -> {
                                // A server-range status on the last attempt returns the decoded
                                // BaseError without checking the cache, while an exception on the
                                // last attempt does check it.
                                when {
                                    isLastAttempt -> {
                                        val error = httpResponse.body<BaseError>()
                                        return Result.Error(error.errorType.toInt(), httpResponse.body<BaseError>().errorDesc)
                                    }
                                    else -> {
                                        logger.debug("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                                        // After the pause the when finishes, control leaves let
                                        // and the try, and attempt++ below moves the loop to the
                                        // last attempt.
                                        delay(20_000)
                                    }
                                }
                            }
                            else -> {
                                // Any status outside 200 and the server range, for example a 404,
                                // returns at once on either attempt.
                                val error = httpResponse.body<BaseError>()
                                return Result.Error(error.errorType.toInt(), httpResponse.body<BaseError>().errorDesc)
                            }
                        }
                    }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logger.error(throwable = e)
                // Unknown host is counted alongside both timeouts, so all three share the retry
                // and the 408 code.
                val isTimeOut = e is SocketTimeoutException || e is HttpRequestTimeoutException || e is UnknownHostException
                when {
                    // Only a network-type failure before the last attempt pauses; any other
                    // exception, or any exception on the last attempt, goes to the cache fallback.
                    !isLastAttempt && isTimeOut -> {
                        logger.debug("RepositoryRetry", "Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                        delay(20_000)
                    } else -> {
                        if (cacheStorage.get(ApiEndpoint.MapMobileFeatureAvailability.url) is CacheEntry) {
                            val validCacheData =
                                (cacheStorage.get(ApiEndpoint.MapMobileFeatureAvailability.url) as CacheEntry).data
                            logger.debug("validCacheData", "storageData1 alerts $validCacheData")
                            // The positional true flags the result as coming from the cache, as
                            // fromCache = true does in loadDashboard.
                            return Result.Success(validCacheData as DashboardAvailabilityModel, true)
                        }
                        return when {
                            e is UnknownHostException || isTimeOut ->
                                Result.Error(408, e.toString())
                            else -> Result.Error(message = e.toString())
                        }
                    }
                }
            }
            attempt++
        }
        return Result.Error(message = "All retry attempts failed.")
    }

    suspend fun fetchDashboardWithRetry(
        auth: String,
        enableCache: Boolean
    ): Result<*> {

        // Same endpoint and cache key as fetchDeviceTypeList, and the same DashboardListModel
        // body, but sent without the deleted parameter; a 200 here also refreshes the entry that
        // fetchDeviceTypeList never reads.
        val url= ApiEndpoint.MapV2MobileDeviceTypeList.path

        /**
         * Serves the cached copy when caching is enabled; fresh responses are cached with an expiry of 30.
         */

        if (enableCache) {
            // A present entry for which getCachedData gives null falls through to the network.
            if (cacheStorage.get(url) is CacheEntry) {
                val cachedData = CacheHelper.getCachedData(cacheStorage.get(url) as CacheEntry)
                logger.log("validCacheData1Dashboard","storageData1 Dashboard ${cachedData}")
                if (cachedData != null) {
                    return  Result.Success(cachedData as DashboardListModel)

                }
            }
        }

        var attempt = 0
        val maxAttempts = 2

        while (attempt < maxAttempts) {
            val isLastAttempt = (attempt == maxAttempts - 1)

            try {

                // Call the dashboard endpoint with the Ktor client
                val client = httpClientProvider.getClient()

                // Issued through request with the method set explicitly to Get, which sends the
                // same request as get(url).
                val response: HttpResponse = client.request(url) {
                    header("Authorization", auth)
                    method = HttpMethod.Get
                }

                // The when is the returned value; the retry branch leaves it with continue before
                // anything is returned.
                return when (response.status.value) {
                    200 -> {
                        // Inside also, response names the parsed model and shadows the HTTP
                        // response, so the cache receives the model; the returned value is a
                        // second, nullable decode.
                        response.call.body<DashboardListModel>().also { response ->
                            cacheStorage.put(url,  CacheHelper.createEntry(response, 30))
                        }
                        Result.Success(response.call.body<DashboardListModel?>())
                    }
                    in RetryPolicy.Default.retryRange() -> {
                        // The range tested on the branch above is
                        // RetryPolicy.Default.retryRange(); a status in it pauses and retries only
                        // on the first attempt.
                        if (!isLastAttempt) {
                            logger.log("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                            delay(20000L)
                            // attempt is bumped before continue here, while the exception path
                            // bumps it before its pause; both move the loop to index 1.
                            attempt++
                            continue
                        }

                        // On the last attempt a retry-range status returns the stored list,
                        // flagged as cached, when an entry exists.
                        if (cacheStorage.get(url) is CacheEntry) {
                            val cachedData = (cacheStorage.get(url) as CacheEntry).data
                            logger.log("validCacheData1DashboardAfterFail","storageData1 Dashboard ${cachedData}")
                            return Result.Success(cachedData as DashboardListModel, true)
                        }
                        return Result.Error(
                            response.call.body<BaseError>().errorType.toInt(),
                            response.call.body<BaseError>().errorDesc
                        )
                    }
                    else -> {
                        // A status outside 200 and the retry range returns an error at once
                        // without touching the cache.
                        Result.Error(
                            response.call.body<BaseError>().errorType.toInt(),
                            response.call.body<BaseError>().errorDesc
                        )
                    }
                }

            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // Catch any exception raised by the request or the response handling
                logger.logException(exception = e)

                val isNetworkException = e is SocketTimeoutException ||
                        e is HttpRequestTimeoutException ||
                        e is UnknownHostException

                if (isNetworkException && !isLastAttempt) {
                    // Retry only on timeout/network errors if not the last attempt
                    attempt++
                    logger.log("RepositoryRetry", "Attempt $attempt failed with exception. Retrying in 20s...")
                    delay(20000L)
                    // Continue to the next loop iteration
                } else {
                    // Any exception that is not retried, including one on the last attempt,
                    // returns the stored list when one exists.
                    if (cacheStorage.get(url) is CacheEntry) {
                        val cachedData = (cacheStorage.get(url) as CacheEntry).data
                        logger.log("validCacheData","storageData1 alerts ${cachedData}")

                        return Result.Success(cachedData as DashboardListModel, true)

                    }
                    // Only the three network-type exceptions get 408; everything else is a
                    // message-only error.
                    return  if( e is UnknownHostException ||  e is SocketTimeoutException || e is HttpRequestTimeoutException){
                        Result.Error(408, e.toString())
                    }else{
                        Result.Error(message = e.toString())
                    }
                }
            }
        }

        // This return should theoretically not be reached but is included for safety.
        return Result.Error(message = "All retry attempts failed.")
    }

    // Fetches the dashboard menu list: serves a valid cached copy if there is one,
    // otherwise tries the network up to twice, falls back to the cached copy when it
    // can, and returns a success or an error result.
    suspend fun getDashboardData(accessHeader: String): app.network.error.Result<*> {
        // Request path and cache key both come from Endpoints.CacheKeyHolder. Unlike the other
        // loaders there is no cache flag, so a valid cached menu list is always tried first.
        var endpointPath = Endpoints.CacheKeyHolder.path
        val cachedEntry = cacheStore.get(endpointPath)
        if (cachedEntry is CacheEntry) {
            val storageData = CacheHelper.getCachedData<DashboardMenuListModel>(cachedEntry)
            logger.log("validCacheData1","storageData1 $storageData")
            if (storageData != null) {
                return Result.Success(storageData)
            }
        }
        val maxAttempts = 2
        // A for loop over 0 and 1: continue in the retry branch and the fall-through after the
        // catch's pause both advance the index, so no counter is bumped by hand.
        for (attempt in 0 until maxAttempts) {
            val isFinalAttempt = (attempt == maxAttempts - 1)
            try {
                val response = ktorClient.getClient().request(endpointPath) {
                    // HttpHeaders.Authorization is the same header name as the "Authorization"
                    // literal used elsewhere.
                    header(HttpHeaders.Authorization, accessHeader)
                    method = HttpMethod.Get
                }
                when (response.status.value) {
                    200 -> {
                        val body = response.call.body<DashboardMenuListModel>()
                        val cacheEntry = CacheHelper.createEntry(body, 30)
                        cacheStore.put(endpointPath, cacheEntry)
                        return Result.Success(response.call.body<DashboardMenuListModel?>())
                    }
                    in RetryPolicy.Default.range() -> {
                        // The range tested on the branch above is RetryPolicy.Default.range();
                        // only the first attempt pauses and retries.
                        if (!isFinalAttempt) {
                            logger.log("RepositoryRetry","Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                            delay(20000L)
                            continue
                        }else {
                            // On the final attempt the stored menu list is returned as cached when
                            // present; otherwise the BaseError is decoded.
                            if (cacheStore.get(endpointPath) is CacheEntry) {
                                val storageData1 = (cacheStore.get(endpointPath) as CacheEntry).data
                                logger.log("validCacheData1DashboardAfterFail","storageData1 Dashboard $storageData1")

                                return Result. Success(storageData1 as DashboardMenuListModel,true)
                            }
                            val code = response.call.body<BaseError>().errorType.toInt()
                            val errorBody = response.call.body<BaseError>()
                            return Result.Error(code, errorBody.errorDesc)
                        }
                    }
                    else -> {
                        // A status outside 200 and the retry range returns at once on either
                        // attempt with no cache lookup.
                        val code = response.call.body<BaseError>().errorType.toInt()
                        val errorBody = response.call.body<BaseError>()
                        return Result.Error(code, errorBody. errorDesc)
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logger.log(e)
                val isTimeout =
                    e is SocketTimeoutException || e is HttpRequestTimeoutException || e is UnknownHostException
                // Read as: retry only when the failure is network-type and an attempt remains;
                // otherwise try the cache, then build an error.
                if (!isTimeout || isFinalAttempt) {
                    // Final failure on timeout, or we were not timing out.
                    if (cacheStore.get(endpointPath) is CacheEntry) {
                        val storageData1 = (cacheStore.get(endpointPath) as CacheEntry).data
                        logger.log("validCacheData","storageData1 alerts $storageData1")
                        return Result. Success(storageData1 as DashboardMenuListModel,true)
                    }
                    // isTimeout already covers all three types, so any network-type exception maps
                    // to HttpStatusCode.RequestTimeout, which is 408; anything else carries code 0
                    // rather than a message-only error.
                    return if (e is UnknownHostException || isTimeout || e is HttpRequestTimeoutException)  Result.Error(HttpStatusCode.RequestTimeout.value, e.toString())
                    else Result.Error(0, e.toString())
                }
                // Only a network-type failure on the first attempt reaches this pause; the loop
                // then moves to the final attempt.
                logger.log("RepositoryRetry","Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                delay(20000L)
            }
        }
        return Result.Error(0, "All retry attempts failed.")
    }

    /**
     * Fetches the router map from the API with caching support and a retry mechanism
     * for 5xx errors and timeouts.
     */
    suspend fun fetchRouterMap(authorization: String, isNetworkAvailable: Boolean): Result<*> {
        // A cached map is tried first only when isNetworkAvailable is true; with false the method
        // always goes to the network, though a failed final attempt can still return the stored
        // map.
        if (isNetworkAvailable) {
            if (cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) is CacheEntry) {
                val storageData1 = cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path)
                // getCachedData is asked for Any, and the result is cast to
                // DashboardRouterMapModel on return.
                val validCacheData1 = CacheHelper.getCachedData<Any>(storageData1 as CacheEntry).also {
                    logger.debug("validCacheData1", "storageData1 $it")
                }
                if (validCacheData1 != null) {
                    return Result.Success(
                        validCacheData1 as DashboardRouterMapModel
                    )
                }
            }
        }

        val maxAttempts = 2
        // repeat is inline, so each return inside the lambda returns from fetchRouterMap itself; a
        // pass that only pauses ends its lambda, and the next pass starts.
        repeat(maxAttempts) { attempt ->
            val isLastAttempt = (attempt == maxAttempts - 1)
            try {
                val client = httpClientProvider.getClient()
                val response = client.request {
                    url(ApiEndpoint.MapV2MobileRouterMap.path)
                    header(HttpHeaders.Authorization, authorization)
                    method = HttpMethod.Get
                }

                // The body is decoded once for the cache entry, with 30 as the expiry argument,
                // and again as nullable for the returned value.
                if (response.status.value == 200) {
                    val data = response.body<DashboardRouterMapModel>()
                    cacheStorage.put(
                        ApiEndpoint.MapV2MobileRouterMap.path,
                        CacheHelper.createEntry(data, 30)
                    )
                    return Result.Success(response.body<DashboardRouterMapModel?>())
                } else {
                    val error = response.body<BaseError>()
                    // A non-200 whose description matches this text, ignoring case, returns
                    // straight away on either attempt, before any retry or cache fallback.
                    if (error.errorDesc.equals(
                            "Your token is corrupted, user information can not be found",
                            ignoreCase = true
                        )
                    ) {
                        return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                    }
                    // A server-range status on the first pass waits 20 s. On the last pass it
                    // returns the stored map if present, else the BaseError. Any other status
                    // returns the BaseError on either pass.
                    if (!isLastAttempt && response.status.value in RetryPolicy.serverErrorRange) {
                        logger.debug(
                            "RepositoryRetry",
                            "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s..."
                        )
                        delay(20000L)
                    } else if (response.status.value in RetryPolicy.serverErrorRange) {
                        if (cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) is CacheEntry) {
                            val storageData1 =
                                cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) as CacheEntry
                            val validCacheData1 = storageData1.data.also {
                                logger.debug("validCacheData1DashboardAfterFail", "storageData1 Dashboard $it")
                            }
                            return Result.Success(validCacheData1 as DashboardRouterMapModel, true)
                        } else {
                            return Result.Error(
                                response.body<BaseError>().errorType.toInt(),
                                response.body<BaseError>().errorDesc
                            )
                        }
                    } else {
                        return Result.Error(
                            response.body<BaseError>().errorType.toInt(),
                            response.body<BaseError>().errorDesc
                        )
                    }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                logger.log(exception = e)

                // The three network-type exceptions are retried once; all others go straight to
                // the cache fallback.
                val shouldRetry =
                    e is SocketTimeoutException || e is HttpRequestTimeoutException || e is UnknownHostException

                if (shouldRetry && !isLastAttempt) {
                    logger.debug(
                        "RepositoryRetry",
                        "Attempt ${attempt + 1} failed with exception. Retrying in 20s..."
                    )
                    delay(20000L)
                } else {
                    // When no retry is due, the stored map is returned as cached if present,
                    // whatever the exception type; only without an entry does the exception decide
                    // the error.
                    if (cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) is CacheEntry) {
                        val storageData =
                            cacheStorage.get(ApiEndpoint.MapV2MobileRouterMap.path) as CacheEntry
                        val validCacheData = storageData.data.also {
                            logger.debug("validCacheData", "storageData1 alerts $it")
                        }
                        return Result.Success(validCacheData as DashboardRouterMapModel, true)
                    } else when (e) {
                        is UnknownHostException,
                        is SocketTimeoutException,
                        is HttpRequestTimeoutException -> {
                            return Result.Error(408, e.toString())
                        }

                        else -> return Result.Error(message = e.toString())
                    }
                }
            }
        }
        return Result.Error(message = "All retry attempts failed.")
    }

    /**
     * There is one attempt and no retry. The cache key is the endpoint path alone, without spid,
     * so a cached config is returned whatever spid is requested.
     */
    suspend fun fetchShortcut(authHeader: String, spid: String, useCache: Boolean): Result<ConfigShortcut> {
        val key = ApiEndpoint.MapV2MobileWhitelabelConfig.path

        // Check Cache
        if (useCache) {
            // A present entry for which getCachedData gives null falls through to the network.
            if (cacheStorage.get(key) is CacheEntry) {
                val cached = CacheHelper.getCachedData<ConfigShortcut>(cacheStorage.get(key) as CacheEntry)
                if (cached != null) return Result.Success(cached)
            }
        }

        return try {
            val response = httpClientProvider.client.request {
                url(ApiEndpoint.MapV2MobileWhitelabelConfig.path)
                header("Authorization", authHeader)
                parameter("spid", spid)
                method = HttpMethod.Get
            }

            when (response.status.value) {
                200 -> {
                    val data = response.body<ConfigShortcut>()
                    // Update Cache
                    val entry = CacheHelper.createEntry(data, 15)
                    // The entry was built with 15 as its expiry argument, where the dashboard
                    // loaders pass 30; it is written even when useCache is false.
                    cacheStorage.put(key, entry)
                    // The returned value comes from a second decode of the same body, non-null
                    // this time, unlike the loaders above.
                    Result.Success(response.body<ConfigShortcut>())
                }
                else -> {
                    Result.Error(
                        response.body<BaseError>().errorType.toInt(),
                        response.body<BaseError>().errorDesc,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(message = e.toString())
                }
            }
        }
    }

    /**
     * Same request shape as fetchShortcut, with spid as a query parameter, but against the
     * title-info endpoint, with no cache read or write and no retry.
     */
    suspend fun fetchList(authHeader: String, spid: String): Result<List<TilesInfoModel>> {
        return try {
            val response = httpClientProvider.client.request {
                url(ApiEndpoint.MapV2MobileWhitelabelTitleInfo.path)
                header("Authorization", authHeader)
                parameter("spid", spid)
                method = HttpMethod.Get
            }

            when (response.status.value) {
                200 -> {
                    // The 200 body is decoded as a list of TilesInfoModel and returned as-is.
                    val data = response.body<List<TilesInfoModel>>()

                    Result.Success(data)
                }
                else -> {
                    Result.Error(
                        response.body<BaseError>().errorType.toInt(),
                        response.body<BaseError>().errorDesc,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(throwable = e)
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, e.toString())
                }
                else -> {
                    Result.Error(message = e.toString())
                }
            }
        }
    }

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
    ): Result<*> {
        // The endpoint path is also the cache key for the success write and for both fallbacks.
        val endpoint = ApiEndpoint.MapV2MobileUiDashboard.path

        // Two passes through an inline repeat: return@repeat ends the current pass and moves to
        // the next, acting as continue, while a plain return leaves fetchDashboard.
        repeat(2) { attemptIndex ->
            val isRetryAttempt = attemptIndex != 0
            // attemptNumber starts at the pass index and is incremented only for the retry log; on
            // the first pass it goes from 0 to 1, so the message reads Attempt 1.
            var attemptNumber  = attemptIndex

            try {
                val response = networkClient.getClient().get(endpoint) {
                    header("Authorization", bearerToken)
                }
                val code = response.status.value

                // ── HTTP error ────────────────────────────────────────────
                if (code != 200) {
                    val error = response.body<BaseError>()
                    // An error whose description contains this text, matched case-sensitively,
                    // returns at once on either pass, without retry or cache fallback.
                    if (error.errorDesc.contains("user not found from DB"))
                        return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                    // Only a server-range status on the first pass is retried.
                    val shouldRetry = !isRetryAttempt && code in RetryPolicy.serverErrorRange()
                    if (shouldRetry) {
                        log.d("RepositoryRetry", "Attempt ${attemptIndex + 1} failed with 5xx. Retrying in 20s...")
                        delay(20000L)
                        return@repeat
                    }

                    // Reached with a server-range status only on the second pass: a 503 there
                    // returns the stored dashboard if present, while a 404 on either pass skips
                    // the cache and returns the BaseError.
                    if (code in RetryPolicy.serverErrorRange() && cacheStore.get(endpoint) is CacheEntry) {
                        val safetyCheckFallback = (cacheStore.get(endpoint) as CacheEntry).data
                        log.d("validCacheData1DashboardAfterFail", "storageData1 Dashboard $safetyCheckFallback")
                        return Result.Success(data = safetyCheckFallback as DashboardResponseModel, isCached = true)
                    }
                    return Result.Error(response.body<BaseError>().errorType.toInt(), response.body<BaseError>().errorDesc)
                }

                // ── Success ───────────────────────────────────────────────
                val data = response.body<DashboardResponseModel>()
                // Stored through CacheHelper.wrap with 1, not createEntry with 30 as the other
                // loaders do; this method reads the entry back only as raw data on failure.
                cacheStore.put(endpoint, CacheHelper.wrap(data, 1))
                return Result.Success(response.body<DashboardResponseModel?>())

            } catch (e: Exception) {
                if (e is CancellationException) throw e
                log.e(throwable = e)

                val shouldRetryOnException = !isRetryAttempt && (
                        e is SocketTimeoutException
                        || e is HttpRequestTimeoutException
                        || e is UnknownHostException)

                // Not retrying means either the second pass or a non-network exception; both try
                // the stored dashboard before building an error.
                if (!shouldRetryOnException) {
                    if (cacheStore.get(endpoint) is CacheEntry) {
                        val safetyCheckFailMain = (cacheStore.get(endpoint) as CacheEntry).data
                        log.d("validCacheData",   "storageData1 alerts $safetyCheckFailMain")
                        return Result.Success(data = safetyCheckFailMain as DashboardResponseModel, isCached = true)                    }
                    // Non-network exceptions return a message-only error, so only the three
                    // network-type ones reach the 408 return below.
                    if (e !is UnknownHostException && e !is SocketTimeoutException && e !is HttpRequestTimeoutException)
                        return Result.Error(message = e.toString())
                    // Network timeouts and unreachable hosts are reported as 408.
                    return Result.Error(408, e.toString())
                } else {
                    // attemptIndex stays unchanged; return@repeat below hands control to the next
                    // pass, and repeat supplies its index.
                    attemptNumber++
                    log.d("RepositoryRetry", "Attempt $attemptNumber failed with exception. Retrying in 20s...")
                    delay(20000L)
                    return@repeat
                }
            }
        }

        return Result.Error(message = "All retry attempts failed.")
    }
    /**
     * A single GET through httpClientProvider's client, not networkMonitor's as in
     * fetchDashboardList, with the access-token and client-id headers and serialNumber as a query
     * parameter.
     */
    suspend fun fetchDevice(accessToken:String,clientId :String,param:String):Result<ApigeeDeviceStatus?>
    {
        // invoke Api
        try{

            val response = httpClientProvider.client.get(ApiEndpoint.ApigeeCscDeviceStatus.path) {

                header("X-Bradavo-Accesstoken", accessToken)
                header("X-Bradavo-Clientid", clientId)
                parameter("serialNumber",param)
            }

            when(response.status.value){

                200 -> {
                    // The 200 body is decoded as nullable ApigeeDeviceStatus; nothing is cached.
                    val body = response.body<ApigeeDeviceStatus?>()
                    return Result.Success(body)

                }
                else -> {

                    // the error body is read once for the code and again for the description
                    val errorCode =   response.body<BaseError>().errorType.toInt()
                    return Result.Error(errorCode,response.body<BaseError>().errorDesc)

                }
            }

        }
        catch (ex:Exception){
            if (ex is CancellationException) throw ex

            logger.e(throwable = ex)

            if(ex is UnknownHostException || ex is SocketTimeoutException || ex is HttpRequestTimeoutException)
            {
                return  Result.Error(408, ex.toString())
            }
            else
            {
                return Result.Error(message = ex.toString())
            }
        }
    }
    /**
     * Same pattern as fetchDevice against the agent org-check endpoint, sending orgId, emailId and
     * agentKey as query parameters; Ktor URL-encodes each value, so an email address can be passed
     * unchanged.
     */
    suspend fun fetchAgent(accessToken:String,clientId :String,orgId:String,emailId:String,agentKey:String):Result<AgentAvailability?>
    {
        // invoke Api
        try{

            val response = httpClientProvider.client.get(ApiEndpoint.CiqAgentOrgCheck.path) {

                header("X-Bradavo-Accesstoken", accessToken)
                header("X-Bradavo-Clientid", clientId)
                parameter("orgId",orgId)
                parameter("emailId",emailId)
                parameter("agentKey",agentKey)
            }

            when(response.status.value){

                200 -> {
                    // The 200 body is decoded as the nullable AgentAvailability type imported
                    // under that alias, and nothing is cached.
                    val body = response.body<AgentAvailability?>()
                    return Result.Success(body)

                }
                else -> {

                    // the error body is read once for the code and again for the description
                    val errorCode =   response.body<BaseError>().errorType.toInt()
                    return Result.Error(errorCode,response.body<BaseError>().errorDesc)

                }
            }

        }
        catch (ex:Exception){
            if (ex is CancellationException) throw ex

            logger.e(throwable = ex)

            if(ex is UnknownHostException || ex is SocketTimeoutException || ex is HttpRequestTimeoutException)
            {
                return  Result.Error(408, ex.toString())
            }
            else
            {
                return Result.Error(message = ex.toString())
            }
        }
    }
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
    ): Result<*> {
        return try {
            // Goes through networkMonitor's client and sends its fields as a form-url-encoded body
            // rather than JSON.
            val client = networkMonitor.client
            val path = Endpoints.AppInfoUrls.path
            val response: HttpResponse = client.post(path) {
                header("Authorization", authorizationToken)
                contentType(ContentType.Application.FormUrlEncoded)
                setBody(FormDataContent(Parameters.build {
                    append("appVersion", appVersion)
                    append("osVersion", osVersion)
                    append("notificationEnabled", notificationEnabled)
                    // The os field is fixed to android on every call; callers supply only the two
                    // versions and the notification flag.
                    append("os", "android")
                }))
            }

            when (response.status.value) {
                200 -> {
                    // The success payload is the body decoded as nullable HearBeatResponse.
                    val res = response.body<HearBeatResponse?>()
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
            if (timeoutError is CancellationException) throw timeoutError
            logger.logError(throwable = timeoutError)
            // HttpURLConnection.HTTP_CLIENT_TIMEOUT is 408, so these three branches yield the same
            // code as the literal 408 used elsewhere.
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
    ): Result<*> {
        return try {
            // Sent through networkMonitor's client with the access-token and client-id headers, as
            // a form-url-encoded body.
            val client = networkMonitor.client
            val path = Endpoints.DeviceUrls.path
            val response: HttpResponse = client.post(path) {
                header("X-Bradavo-Accesstoken", accessToken)
                header("X-Bradavo-Clientid", clientId)
                contentType(ContentType.Application.FormUrlEncoded)
                // The MAC is trimmed, stripped of colons and re-split into pairs: "
                // aa:bb:cc:dd:ee:ff " and "aabbccddeeff" both become "aa:bb:cc:dd:ee:ff". Only
                // colons are removed, and an odd-length input such as "abc" gives "ab:c".
                setBody(FormDataContent(Parameters.build {
                    // Normalizes the MAC address to colon-separated byte pairs
                    append("macAddress", macAddress.trim().replace(":", "").chunked(2).joinToString(":"))
                    append("serialNumber", serialNumber)
                }))
            }

            when (response.status.value) {
                200 -> {
                    // The baseUrl entry is refreshed before the body is decoded, so even if
                    // decoding then throws, the cache entry has already been changed.
                    upgradeCacheEntry(baseUrl)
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
            if (timeoutError is CancellationException) throw timeoutError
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

    /**
     * Sends the same form fields as registerDevice, but to Endpoints.MapV2OnboardRouter through
     * httpClientProvider's client, using an Authorization header instead of the token-header pair.
     */
    suspend fun register(
        authToken: String,
        macAddress: String,
        serialNumber: String
    ): Result<*> {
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

            // HTTP_OK is 200, so this is the same exact-200 success check as elsewhere.
            return if (response.status.value == HttpURLConnection.HTTP_OK) {
                // As in registerDevice, the baseUrl entry is refreshed before the
                // RouterSetupResponse body is decoded.
                upgradeCacheEntry(baseUrl)
                val scopes  = response.call.body<RouterSetupResponse?>()
                Result.Success(data = scopes)
            } else {
                Result.Error(code = response.call.body<BaseError>().errorType.toInt(), msg = response.call.body<BaseError>().errorDesc)
            }
        }
        catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            return when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> Result.Error(408, e.toString())
                else -> Result.Error(msg = e.toString())
            }
        }
    }

    /**
     * Posts the payload object as the body without a contentType call, so how it is serialized is
     * left to the client's configuration; a 200 returns the body decoded as HttpResponse?.
     */
    suspend fun sendPayload(
        authToken: String,
        payload: RouterSsidPrimaryPlaceInput?
    ): Result<*> {
        try {
            val response = httpClientProvider.client.post(Endpoints.MapV2RouterUpdate.path) {
                headers {
                    append(HttpHeaders.Authorization, authToken)
                }
                setBody(payload)
            }
            // No cache entry is touched here on success, unlike register and registerDevice.
            return if (response.status.value == HttpURLConnection.HTTP_OK) {
                val scopes  = response.call.body<HttpResponse?>()
                Result.Success(data = scopes)
            } else {
                Result.Error(code = response.call.body<BaseError>().errorType.toInt(), msg = response.call.body<BaseError>().errorDesc)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            return when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> Result.Error(408, e.toString())
                else -> Result.Error(msg = e.toString())
            }
        }
    }

    /**
     * Posts account, orgId, the normalized MAC and the serial number to the secure-onboarding
     * endpoint; no cache entry is touched on success, unlike register.
     */
    suspend fun linkAccount(
        authToken: String,
        account: String,
        orgId: String,
        macAddress: String,
        serialNumber: String
    ): Result<*> {
        try {
            val response = httpClientProvider.client.post(Endpoints.MapV2MobileSecureOnboarding.path) {
                headers {
                    append(HttpHeaders.Authorization, authToken)
                }
                // FormDataContent sets the form-url-encoded content type itself, so this call
                // needs no separate contentType line.
                setBody(FormDataContent(Parameters.build {
                    append("account", account)
                    append("orgId", orgId)
                    // Same MAC normalization as registerDevice: "AABBCCDDEEFF" becomes
                    // "AA:BB:CC:DD:EE:FF", and case is left unchanged.
                    append("macAddress", macAddress.trim().replace(":", "").chunked(2).joinToString(":"))
                    append("serialNumber", serialNumber)
                }))
            }
            return if (response.status.value == HttpURLConnection.HTTP_OK) {
                // The 200 body is decoded as nullable RouterSetupResponse, the same type register
                // returns.
                val scopes  = response.call.body<RouterSetupResponse?>()
                Result.Success(data = scopes)
            } else {
                Result.Error(code = response.call.body<BaseError>().errorType.toInt(), msg = response.call.body<BaseError>().errorDesc)
            } }

        catch (e: Exception) {
            if (e is CancellationException) throw e
            logger.logError(th = e)
            return when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> Result.Error(408, e.toString())
                else -> Result.Error(msg = e.toString())
            }
        }
    }
}
