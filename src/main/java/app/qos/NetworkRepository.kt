/*
 * Wraps the QoS priority endpoints as suspend calls that return Result values instead of throwing.
 * Every call goes through execute, which builds the request from the path, the Authorization
 * header, the caller's block and the method, then runs it on the client taken from clientProvider.
 * request decodes a 200 body into the caller's type, requestRaw returns the response, and both map
 * other statuses through toError and exceptions through handleFailure. fetchWithRetry skips those
 * wrappers: it may answer from storage, retries once after 20 seconds, saves each 200 summary and
 * falls back to the saved entry when it gives up.
 */
package app.qos

import android.app.Application
import com.bradavo.calixapp.CacheStore
import app.core.ICoreApplication
import app.core.Logger2
import app.di3.FeatureBootstrap
import app.network.error.BaseError
import app.network.error.Result
import app.network.error.RetryPolicy
import app.prefs.CacheEntry
import app.prefs.CacheHelper
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.content.NullBody
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import priorities.model.DefaultPrioritiesModel
import priorities.model.DevicePriorityModel
import priorities.model.PrioritiesSummaryModel
import priorities.model.QosUpdateRequest
import priorities.model.TrafficPriorityModel
import io.ktor.utils.io.InternalAPI
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NetworkRepository(application: Application) {

    private val clientProvider = FeatureBootstrap.getFeatureRepository()
    /**
     * Both casts run at construction, so an Application that does not implement ICoreApplication
     * fails here with a ClassCastException.
     */
    private val logger: Logger2 = (application as ICoreApplication).logger
    private val storage: CacheStore = (application as ICoreApplication).storage

    // ---------------------------------------------------------
    // CORE RAW EXECUTION
    // ---------------------------------------------------------
    private suspend fun execute(
        method: HttpMethod,
        path: String,
        token: String,
        block: HttpRequestBuilder.() -> Unit
    ): HttpResponse = HttpStatement(
        builder = HttpRequestBuilder().apply {
            // The caller's block runs after the URL and header are set, so it can add query
            // parameters or a body, and the method is assigned last so the block cannot change it.
            url(path)
            header("Authorization", token)
            block()
            this.method = method
        },
        client = clientProvider.getClient()
    ).execute()

    // ---------------------------------------------------------
    // TYPED WRAPPER (body() available inside)
    // ---------------------------------------------------------
    private suspend inline fun <reified T : Any> request(
        method: HttpMethod,
        path: String,
        token: String,
        noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Result<T> = try {
        // Being inline and reified lets body<T>() decode to the concrete model at each call site;
        // only status 200 counts as success, so a 201 or 204 also goes through toError.
        val response = execute(method, path, token, block)
        when (response.status.value) {
            200 -> Result.Success(response.body<T>())
            else -> response.toError()
        }
    } catch (e: CancellationException) {
        // CancellationException is an Exception, so without this rethrow the next catch would turn
        // coroutine cancellation into a Result.Error.
        throw e
    } catch (e: Exception) {
        handleFailure(e)
    }

    // ---------------------------------------------------------
    // RAW RESPONSE WRAPPER
    // ---------------------------------------------------------
    private suspend fun requestRaw(
        method: HttpMethod,
        path: String,
        token: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Result<HttpResponse> = try {
        // Same status and exception mapping as request, for callers that want the response instead
        // of a decoded model.
        val response = execute(method, path, token, block)
        when (response.status.value) {
            200 -> Result.Success(response.body<HttpResponse>())
            else -> response.toError()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        handleFailure(e)
    }

    /**
     * toError is called inside the try blocks, so if the error body cannot be decoded as BaseError
     * that exception is caught and goes through handleFailure instead.
     */
    private suspend fun HttpResponse.toError(): Result.Error =
        Result.Error(
            errorType = body<BaseError>().errorType.toInt(),
            errorDesc = body<BaseError>().errorDesc
        )

    /**
     * Host lookup failures and both timeout types become code 408 with the exception text; any
     * other exception keeps Result.Error's default code and carries only the text.
     */
    private fun handleFailure(e: Exception): Result.Error {
        logger.error(throwable = e)
        return when (e) {
            is UnknownHostException,
            is SocketTimeoutException,
            is HttpRequestTimeoutException ->
                Result.Error(408, e.toString())

            else ->
                Result.Error(errorDesc = e.toString())
        }
    }

    // ---------------------------------------------------------
    // OPTIONAL BODY
    // ---------------------------------------------------------
    @OptIn(InternalAPI::class)
    private inline fun <reified T : Any> HttpRequestBuilder.optionalBody(body: T?) {
        // A null argument sends NullBody, so the request has no content, while bodyType still
        // comes from the reified T (for example QosUpdateRequest), so the declared type is known
        // even when the value is null.
        this.body = body ?: NullBody
        bodyType = typeInfo<T>()
    }


    suspend fun fetchSummary(token: String): Result<DevicePriorityModel> =
        request(
            method = HttpMethod.Get,
            path = ApiEndpoint.MAP_V1_QOS_DEVICE_PRIORITY_SUMMARY.path,
            token = token
        )

    suspend fun fetchWithRetry(
        token: String,
        isPartialUpdate: Boolean = false,
    ): Result<PrioritiesSummaryModel> {
        // On a partial update, a stored CacheEntry that CacheHelper.getCachedData turns into a
        // non-null model is returned with no network call; otherwise the method falls through to
        // the requests below.
        if (isPartialUpdate) {
            var data = storage.get(ApiEndpoint.MAP_V2_QOS_SUMMARY.path)
            if(data is CacheEntry){
                val storageData = CacheHelper.getCachedData<PrioritiesSummaryModel>(data)
                logger.debug("validCacheData1", "storageData1 $storageData")
                if(storageData != null) {
                    return Result.Success(storageData)
                }
            }
        }
        // Two passes, attempt 0 and 1. For example, a 503 and then a 200 waits 20 seconds after
        // the first pass and returns the second pass's body.
        repeat(2) { attempt ->
            val isLastAttempt = attempt == 1
            try {

                val response: HttpResponse = execute(
                    method = HttpMethod.Get,
                    path = ApiEndpoint.MAP_V2_QOS_SUMMARY.path,
                    token = token
                ){}

                // A 200 body is saved under the endpoint path before returning, which is the entry
                // that the partial-update path and the failure fallbacks below read.
                if(response.status.value == 200){
                    val body = response.body<PrioritiesSummaryModel>()
                    storage.put(ApiEndpoint.MAP_V2_QOS_SUMMARY.path,
                        CacheHelper.createEntry(
                            body, 30))
                    return Result.Success(response.body<PrioritiesSummaryModel>())
                }

                // A status counts as a server error when it falls between
                // RetryPolicy.serverErrors.first and last, inclusive.
                val is5xxError = (response.status.value in RetryPolicy.serverErrors.first..RetryPolicy.serverErrors.last)
                if (!isLastAttempt && is5xxError) {
                    logger.debug("RepositoryRetry", "Attempt ${attempt + 1} failed with 5xx. Retrying in 20s...")
                    delay(20_000)
                } else if (is5xxError) {
                    // On a second server error, the stored entry's data is returned with true as
                    // the second argument; unlike the partial-update path it is read directly,
                    // without CacheHelper.getCachedData.
                    val object1 = storage.get(ApiEndpoint.MAP_V2_QOS_SUMMARY.path)
                    if(object1 is CacheEntry){
                        val storageData = object1.data
                        logger.debug("validCacheData1DashboardAfterFail", "storageData1 Dashboard $storageData")
                        return Result.Success(storageData as PrioritiesSummaryModel,true)
                    }
                    return response.toError()
                } else {
                    // Statuses that are neither 200 nor server errors, such as a 401, return at
                    // once with no retry and no fallback; if toError throws here, the catch below
                    // handles it as a non-network error.
                    return response.toError()
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(throwable = e)
                // These are the same three exception types that handleFailure maps to 408.
                val isNetworkError = e is SocketTimeoutException ||
                        e is HttpRequestTimeoutException ||
                        e is UnknownHostException
                // A non-network exception on either pass, or a network exception on the second
                // pass, ends the loop. For example, UnknownHostException twice waits 20 seconds,
                // then returns the stored data or Error(408).
                if (!isNetworkError || isLastAttempt) {
                    // On the last attempt or a non-network error, return cache if available, otherwise return error
                    val object1 = storage.get(ApiEndpoint.MAP_V2_QOS_SUMMARY.path)
                    if(object1 is CacheEntry) {
                        val storageData = object1.data
                        logger.debug("validCacheData1DashboardAfterFail", "storageData1 Dashboard $storageData")
                        return Result.Success(storageData as PrioritiesSummaryModel,true)
                    }else
                        return when (e) {
                            is UnknownHostException,
                            is SocketTimeoutException,
                            is HttpRequestTimeoutException ->
                                Result.Error(408, e.toString())

                            else ->
                                Result.Error(errorDesc = e.toString())
                        }
                } else {
                    // Only a network exception on the first pass gets here, and it waits 20
                    // seconds before the second pass.
                    logger.debug("RepositoryRetry", "Attempt ${attempt + 1} failed with exception. Retrying in 20s...")
                    delay(20_000)
                }
            }
        }
        return  Result.Error(errorDesc = "All retry attempts failed.")
    }

    /**
     * The id is sent as an "id" query parameter; the 200 body is decoded as TrafficPriorityModel.
     */
    suspend fun getById(token: String, id: String): Result<TrafficPriorityModel> {
        return request(
            method = HttpMethod.Get,
            path = ApiEndpoint.MAP_V1_QOS_GET_TRAFFIC_PRIORITY.path,
            token = token
        ){
            parameter("id", id)
        }
    }

    /**
     * POST with no body block, so nothing is sent as content; the 200 body is decoded as
     * DefaultPrioritiesModel.
     */
    suspend fun postAuthorized(token: String): Result<DefaultPrioritiesModel> =
        request(HttpMethod.Post, ApiEndpoint.MAP_V1_QOS_ACTIVATE.path, token)

    /**
     * A null body sends the POST with no content through optionalBody, and the caller gets the
     * response itself on 200.
     */
    suspend fun postWithBody(
        token: String,
        body: QosUpdateRequest?
    ): Result<HttpResponse> =
        requestRaw(
            method = HttpMethod.Post,
            path = ApiEndpoint.MAP_V1_QOS_ADD_TRAFFIC_PRIORITY.path,
            token = token
        ) { optionalBody(body) }

    suspend fun getAuthorized(token: String): Result<DefaultPrioritiesModel> =
        request(
            method = HttpMethod.Get,
            path = ApiEndpoint.MAP_V1_QOS_DEFAULT_PROFILE.path,
            token = token)

    /**
     * Unlike the other PUT calls, this one decodes the 200 body as DefaultPrioritiesModel instead
     * of returning the response.
     */
    suspend fun putOptionalBody(
        token: String,
        body: QosUpdateRequest?
    ): Result<DefaultPrioritiesModel> =
        request(
            method = HttpMethod.Put,
            path = ApiEndpoint.MAP_V1_QOS_DEFAULT_UPDATE.path,
            token = token
        ) { optionalBody(body) }

    /**
     * The DevicePriorityModel body, or no content when it is null, goes through optionalBody with
     * its own reified type.
     */
    suspend fun putEntity(
        token: String,
        body: DevicePriorityModel?
    ): Result<HttpResponse> =
        requestRaw(
            method = HttpMethod.Put,
            path = ApiEndpoint.MAP_V1_QOS_DEVICE_PRIORITY_UPDATE.path,
            token = token
        ) { optionalBody(body) }


    suspend fun putData(
        token: String,
        body: QosUpdateRequest?
    ): Result<HttpResponse> =
        requestRaw(
            method = HttpMethod.Put,
            path = ApiEndpoint.MAP_V1_QOS_UPDATE_TRAFFIC_PRIORITY.path,
            token = token
        ) { optionalBody(body) }

    /**
     * DELETE with no body and no parameters; the response is returned on 200.
     */
    suspend fun deleteAuthorized(token: String): Result<HttpResponse> =
        requestRaw(
            method = HttpMethod.Delete,
            path = ApiEndpoint.MAP_V1_QOS_DEACTIVATE.path,
            token = token )


    suspend fun deleteByMacAddr(token: String, macAddr: String): Result<HttpResponse> =
        requestRaw(
            method = HttpMethod.Delete,
            path = ApiEndpoint.MAP_V1_QOS_DEVICE_PRIORITY_REMOVE.path,
            token = token
        ) {
            // The device is chosen only by the "macAddr" query parameter; the path stays fixed.
            parameter("macAddr", macAddr)
        }

    suspend fun deleteById(token: String, id: String): Result<HttpResponse> =
        requestRaw(
            method = HttpMethod.Delete,
            path = ApiEndpoint.MAP_V1_QOS_REMOVE_TRAFFIC_PRIORITY.path,
            token = token
        ) {
            // The entry to remove is chosen by the "id" query parameter, as in getById.
            parameter("id", id)
        }


}
