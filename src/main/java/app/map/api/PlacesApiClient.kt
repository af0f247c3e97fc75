/*
 * Sends authenticated HTTP calls for places: creating, editing and removing places, listing them,
 * fetching one place's detail, listing devices not in a place, connecting and disconnecting
 * devices, and uploading a place image. Each suspend method builds a Ktor request, executes it on
 * a client fetched fresh from the shared network repository, and wraps the outcome in a Result<*>.
 * Only status 200 yields Result.Success; any other status is decoded as a BaseError into
 * Result.Error. Exceptions are logged, then turned into Result.Error codes, except coroutine
 * cancellation, which is rethrown so callers still see it.
 */
package app.map.api

import android.app.Application
import app.core.IMainApplication
import app.core.Logger2
import app.di3.FeatureBootstrap
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import app.places.model.AddPlaceInputModel
import app.places.model.DeviceListNotBelongToPlaceModelResponse
import app.places.model.EditPlaceInputModel
import app.places.model.PlaceCreationAPIResponseModel
import app.places.model.PlaceDetailResponseModel
import app.places.model.PlacesListResponseModel
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Network client responsible for executing HTTP requests against the
 * map (and places) backend APIs.
 *
 * The client is built on top of Ktor. Non-200 responses are mapped to
 * [Result.Error] from the server's [BaseError] body, and exceptions are
 * logged and mapped to [Result.Error] instances.
 */
class PlacesApiClient(
    private val application: Application,
) {

    /**
     * Taken once from FeatureBootstrap when the object is built; every request then calls
     * getClient() on it, so the methods share this one source of clients.
     */
    private val clientProvider: NetworkClient =
        FeatureBootstrap.featureRepository

    /**
     * The cast requires the Application passed in to implement IMainApplication; otherwise
     * building this client throws ClassCastException before any request is made.
     */
    private val errorReporter: Logger2 =
        (application as IMainApplication).logger()

    /**
     * Creates a place.
     */
    suspend fun postRequest(
        token: String,
        params: AddPlaceInputModel?,
    ): Result<*> {
        // All nine public methods follow this shape, so changes to status or exception mapping
        // must be repeated in each of them.
        return try {
            // getClient() is called again for every request rather than the client being cached in
            // a field of this class.
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        url(MapEndpoint.MAP_V2_ADD_PLACE.path)
                        // The token is sent verbatim as the Authorization value; no scheme prefix
                        // is added here, so callers must pass the full header value.
                        header("Authorization", token)
                        // Unlike fetchPlace, postDevice and postDeviceOrError, this request sets
                        // no Content-Type itself, and params may be null.
                        setBody(params)
                        method = HttpMethod.Post
                    },
                    client,
                ).execute()
            }
            when {
                // Only exactly 200 counts as success; for example a 201 or 204 falls into the
                // error branch and is parsed as a BaseError.
                response.status.value == 200 -> {
                    Result.Success(response.body<PlaceCreationAPIResponseModel?>())
                }

                else -> {
                    // If the error body cannot be decoded as BaseError, or its code fails toInt(),
                    // the exception is thrown inside the try and the call returns Result.Error(0,
                    // "exception") instead.
                    Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            // On the JVM, coroutine cancellation is this same exception type, so rethrowing it
            // before the generic handling keeps a cancelled scope from receiving an error result.
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)
            // Network-level failures are reported with code 408: for example, a DNS lookup failure
            // (UnknownHostException) or a Ktor request timeout both return Result.Error(408,
            // "exception"), while a serialization failure returns code 0.
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, "exception")
            } else {
                Result.Error(0, "exception")
            }
        }
    }

    /**
     * Updates a place.
     */
    suspend fun putRequest(
        authToken: String,
        place: EditPlaceInputModel?,
    ): Result<*> {
        // Returns are written inside each branch instead of returning the try expression, but the
        // status and exception mapping matches postRequest.
        try {
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        url(MapEndpoint.MAP_V2_PLACE_DETAIL_EDIT.path)
                        header("Authorization", authToken)
                        setBody(place)
                        method = HttpMethod.Put
                    },
                    client,
                ).execute()
            }
            when {
                response.status.value == 200 -> {
                    // No model is decoded here; the success value is the response read as
                    // HttpResponse, so callers get no typed payload for an edit.
                    return Result.Success(response.body<HttpResponse?>())
                }

                else -> {
                    return Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                return Result.Error(408, "exception")
            }
            // Reached for every non-cancellation exception that is not one of the three network
            // types.
            return Result.Error(0, "exception")
        }
    }

    /**
     * Removes a device from a place.
     */
    suspend fun deletePlaceDevice(
        token: String,
        placeId: String,
        deviceId: String,
    ): Result<*> {
        return try {
            val response = clientProvider.getClient().let { client ->
                val removeDevicePath = MapEndpoint.MAP_V2_PLACE_EDIT_DEVICE_REMOVE.path
                val requestBuilder = HttpRequestBuilder()
                requestBuilder.url(removeDevicePath)
                requestBuilder.header("Authorization", token)
                // Both identifiers go in the query string; this DELETE request carries no body.
                requestBuilder.parameter("placeId", placeId)
                requestBuilder.parameter("deviceId", deviceId)
                requestBuilder.method = HttpMethod.Delete
                HttpStatement(requestBuilder, client).execute()
            }
            when {
                response.status.value == 200 -> {
                    Result.Success(response.body<HttpResponse?>())
                }

                else -> {
                    Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)

            // Same mapping as the other methods: the three network exception types give 408 and
            // everything else gives 0.
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(408, "exception")
                }

                else -> Result.Error(0, "exception")
            }
        }
    }

    /**
     * Removes a place.
     */
    suspend fun deletePlace(
        token: String,
        placeId: String,
    ): Result<*> {
        return try {
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        url(MapEndpoint.MAP_V2_PLACE_EDIT_PLACE_REMOVE.path)
                        header("Authorization", token)
                        // The place to remove is identified only by the placeId query parameter.
                        parameter("placeId", placeId)
                        method = HttpMethod.Delete
                    },
                    client,
                ).execute()
            }
            when {
                response.status.value == 200 -> {
                    Result.Success(response.body<HttpResponse?>())
                }

                else -> {
                    Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)

            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException ->
                    Result.Error(408, "exception")
                else -> Result.Error(0, "exception")
            }
        }
    }

    /**
     * Fetches the devices that do not belong to a place.
     */
    suspend fun fetchProfile(token: String): Result<*> {
        return try {
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        // Despite the method name, the endpoint requested is the list of devices
                        // that do not belong to any place.
                        url(MapEndpoint.MAP_V2_DEVICE_LIST_NOT_BELONG_TO_PLACE.path)
                        header("Authorization", token)
                        method = HttpMethod.Get
                    },
                    client,
                ).execute()
            }
            when {
                response.status.value == 200 -> {
                    // A 200 response decodes into DeviceListNotBelongToPlaceModelResponse, which
                    // may be null.
                    Result.Success(response.body<DeviceListNotBelongToPlaceModelResponse?>())
                }

                else -> {
                    Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)

            when (e) {
                is UnknownHostException,
                is SocketTimeoutException,
                is HttpRequestTimeoutException -> Result.Error(408, "exception")

                else -> Result.Error(0, "exception")
            }
        }
    }

    /**
     * Fetches the list of places.
     */
    suspend fun fetchInfo(token: String): Result<*> {
        return try {
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        url(MapEndpoint.MAP_V2_PLACES_GET.path)
                        header("Authorization", token)
                        method = HttpMethod.Get
                    },
                    client,
                ).execute()
            }
            when {
                response.status.value == 200 -> {
                    // A 200 response decodes into the places list model; an error status still
                    // goes through BaseError.
                    Result.Success(response.body<PlacesListResponseModel?>())
                }

                else -> {
                    Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)

            when (e) {
                is UnknownHostException,
                is SocketTimeoutException,
                is HttpRequestTimeoutException -> Result.Error(408, "exception")

                else -> Result.Error(0, "exception")
            }
        }
    }

    /**
     * Fetches details for a specific place.
     */
    suspend fun fetchPlace(
        token: String,
        placeId: String,
    ): Result<*> {
        return try {
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        url(MapEndpoint.MAP_V2_PLACE_DETAIL.path)
                        header("Authorization", token)
                        // The JSON content type is declared even though this GET sends no body;
                        // placeId goes in the query string.
                        contentType(ContentType.Application.Json)
                        parameter("placeId", placeId)
                        method = HttpMethod.Get
                    },
                    client,
                ).execute()
            }
            when {
                response.status.value == 200 -> {
                    Result.Success(response.body<PlaceDetailResponseModel?>())
                }

                else -> {
                    Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)

            when (e) {
                is UnknownHostException,
                is SocketTimeoutException,
                is HttpRequestTimeoutException -> Result.Error(408, "exception")

                else -> Result.Error(0, "exception")
            }
        }
    }

    /**
     * Connects a device to a place.
     */
    suspend fun postDevice(
        token: String,
        deviceId: String,
    ): Result<*> {
        return try {
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        url(MapEndpoint.MAP_V1_PLACE_DEVICE_CONNECT.path)
                        header("Authorization", token)
                        contentType(ContentType.Application.Json)
                        // The body is a single-entry map, which serializes as JSON of the form
                        // {"deviceId": "<id>"}.
                        setBody(mapOf("deviceId" to deviceId))
                        method = HttpMethod.Post
                    },
                    client,
                ).execute()
            }
            when {
                response.status.value == 200 -> {
                    Result.Success(response.body<HttpResponse?>())
                }

                else -> {
                    Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)

            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException ->
                    Result.Error(408, "exception")

                else -> Result.Error(0, "exception")
            }
        }
    }

    /**
     * Disconnects a device from a place.
     */
    suspend fun postDeviceOrError(
        token: String,
        deviceId: String,
    ): Result<*> {
        return try {
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        // Uses the same body shape as postDevice, but targets the disconnect
                        // endpoint.
                        url(MapEndpoint.MAP_V1_PLACE_DEVICE_DISCONNECT.path)
                        header("Authorization", token)
                        contentType(ContentType.Application.Json)
                        setBody(mapOf("deviceId" to deviceId))
                        method = HttpMethod.Post
                    },
                    client,
                ).execute()
            }
            when {
                response.status.value == 200 -> {
                    Result.Success(response.body<HttpResponse?>())
                }

                else -> {
                    // The error body is decoded once and reused for both code and message.
                    val baseError = response.body<BaseError>()
                    Result.Error(baseError.code.toInt(), baseError.message)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)
            // Unlike the methods above, every exception here gives code 0 with the exception
            // message appended, so timeouts and unknown hosts are not reported as 408.
            Result.Error(0, "Exception occurred: ${e.message}")
        }
    }

    /**
     * Uploads a place avatar file to the backend.
     */
    suspend fun uploadFile(
        authToken: String,
        file: File,
        placeId: String,
    ): Result<*> {
        return try {
            val response = clientProvider.getClient().let { client ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        url(MapEndpoint.MAP_V2_IMAGE_URL.path)
                        // HttpHeaders.Authorization gives the same "Authorization" header name
                        // that the other methods write literally.
                        header(HttpHeaders.Authorization, authToken)
                        method = HttpMethod.Post

                        // The multipart content is built while the request is being assembled,
                        // which is inside the try, so a missing or unreadable file becomes
                        // Result.Error(0, ...) rather than escaping.
                        val multipartData = MultiPartFormDataContent(
                            formData {
                                // Delegates part construction to buildUploadForm, which runs as an
                                // extension on the FormBuilder that formData supplies.
                                buildUploadForm(file, placeId)
                            },
                        )

                        setBody(multipartData)
                    },
                    client,
                ).execute()
            }
            when {
                response.status.value == 200 -> {
                    Result.Success(response.body<HttpResponse?>())
                }

                else -> {
                    Result.Error(
                        response.body<BaseError>().code.toInt(),
                        response.body<BaseError>().message,
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)
            // As in postDeviceOrError, all exceptions map to code 0 with the exception text, with
            // no 408 case for network errors.
            Result.Error(0, "An exception occurred: ${e.message}")
        }
    }

    /**
     * Builds the multipart payload for avatar upload.
     */
    private fun FormBuilder.buildUploadForm(
        file: File,
        placeId: String,
    ) {
        // The whole file is loaded into memory before sending, so memory use grows with file size.
        val bytes = file.readBytes()

        // The file part is named "upfile", and its Content-Disposition carries the local file
        // name, for example filename="avatar.jpg" for a File named avatar.jpg.
        append(
            "upfile",
            bytes,
            Headers.build {
                append(
                    HttpHeaders.ContentDisposition,
                    "form-data; name=\"upfile\"; filename=\"${file.name}\"",
                )
            },
        )

        // placeId is sent as a plain text form field after the file part.
        append("placeId", placeId)
    }
}
