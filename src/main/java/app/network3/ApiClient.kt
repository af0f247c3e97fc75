/*
 * Wraps each parent-control and persona endpoint in a suspend function that returns
 * app.network.error.Result. Every request goes through call, which attaches the token, runs the
 * statement on the shared client, and folds the status or any exception into a Result. The get,
 * post and upload helpers only add the method, the query, or a JSON or multipart body first.
 * Functions that name a response model decode into it; the field-map post, upload and many writes
 * decode as HttpResponse. Two summary reads pass a success through cacheSummary, which keeps a
 * fifteen-minute copy in the cache store.
 */
package app.network3

import android.app.Application
import app.core.IMainApplication
import app.core.Logger2
import app.di3.FeatureBootstrap
import app.network.NetworkClient
import app.network.error.BaseError
import app.network.error.Result
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import people.model.AddPeopleModelRequest
import people.model.AddPeopleModelResponse
import people.model.AddPersonaModelResponses
import people.model.AddStationListModelResponse
import people.model.AddedPersonaModelResponse
import people.model.AddedWebsiteResponse
import people.model.AppSearchResponse
import people.model.BedTimeMultipleResponse
import people.model.BedTimeMultipleSetAllResponse
import people.model.BedTimePersonaMultipleSetAllResponse
import people.model.CategoryGroupSetResponse
import people.model.CategorySetModelResponse
import people.model.ContentRestrictionModelResponse
import people.model.EditPersonaModelResponse
import people.model.ExtendTimeResponse
import people.model.PeopleListModel
import people.model.PeopleSummaryModelResponse
import people.model.PersonaStationListModelResponse
import people.model.PersonaSummaryModelResponse
import people.model.ProfileListResponse
import people.model.RemovePersonaStationModel
import people.model.RestrictionsModelResponse
import people.model.SafeSearchModelResponse
import people.model.SelectedAppResponse
import people.model.SelectedWebResponse
import people.model.StationListResponse
import people.model.WebListResponse
import people.model.WebsiteAddResponse
import com.bradavo.calixapp.CacheStore
import app.core.IBaseApplication
import app.prefs.CacheEntry

/**
 * Client for the persona and parent control (ExperienceIQ) endpoints listed in [Endpoint].
 * Reads are GET with query parameters, writes are POST with a JSON body. Only status 200 is a
 * success; any other status is read as a BaseError body, and exceptions map to 408 (unreachable)
 * or 0, as in the other clients.
 */
class ApiClient(private val application: Application) {

    /**
     * Network client source; call asks it for a client on every request instead of keeping one
     * here.
     */
    private val clientProvider: NetworkClient = FeatureBootstrap.featureRepository

    /**
     * The application must implement IMainApplication, or this cast throws while the client is
     * being built. call logs each exception it catches through this logger.
     */
    private val errorReporter: Logger2 = (application as IMainApplication).logger()

    /**
     * The builder gets the URL, the token as the Authorization header exactly as passed with no
     * prefix, and the method. The caller's build block runs last, so it adds query parameters or a
     * body on top. T must be reified because the body is decoded by type after the call returns.
     */
    private suspend inline fun <reified T : Any> call(
        token: String,
        path: String,
        method: HttpMethod = HttpMethod.Post,
        crossinline build: HttpRequestBuilder.() -> Unit = {},
    ): Result<Any> {
        return try {
            // Any exception thrown while building, sending or decoding lands in the catch below,
            // including exceptions from the build block.
            val response = HttpStatement(
                HttpRequestBuilder().apply {
                    url(path)
                    header("Authorization", token)
                    this.method = method
                    build(this)
                },
                clientProvider.getClient(),
            ).execute()
            // Success means status 200 exactly; 201, 204 or any other status takes the error
            // branch and is read as a BaseError.
            if (response.status.value == 200) {
                // When T is HttpResponse, Ktor returns the response itself, so those callers get
                // the raw response as data rather than a decoded model.
                Result.Success(response.body<T>())
            } else {
                // If the error body cannot be read as BaseError, or its code does not convert, the
                // exception is caught below and the call returns Result.Error(0, "exception").
                val error = response.body<BaseError>()
                Result.Error(error.code.toInt(), error.message)
            }
        } catch (e: Exception) {
            // Cancellation has to propagate so the calling coroutine stops, rather than carrying
            // on with an ordinary failed Result.
            if (e is CancellationException) throw e
            errorReporter.logError(throwable = e)
            // An unknown host, a socket timeout or a Ktor request timeout gives 408, which callers
            // can treat as unreachable. Any other exception, such as a JSON decode error, gives 0;
            // both carry the message "exception".
            if (e is UnknownHostException || e is SocketTimeoutException || e is HttpRequestTimeoutException) {
                Result.Error(408, "exception")
            } else {
                Result.Error(0, "exception")
            }
        }
    }

    /**
     * Each pair becomes one query parameter, in order; with no pairs the bare path is requested.
     * Example: "profileId" to "p1" on ParentControlBedtimeMultipleV1 requests that path with
     * ?profileId=p1.
     */
    private suspend inline fun <reified T : Any> get(token: String, endpoint: Endpoint, vararg query: Pair<String, String>): Result<Any> =
        call<T>(token, endpoint.path, HttpMethod.Get) { query.forEach { parameter(it.first, it.second) } }

    // A JSON object body is set with its own type: as Any, the serializer lookup fails on its values.
    private suspend inline fun <reified T : Any> post(token: String, path: String, body: Any): Result<Any> =
        call<T>(token, path) { if (body is JsonObject) setBody(body) else setBody(body) }

    /**
     * Builds a flat JSON body from name/value pairs and always decodes the reply as HttpResponse.
     * Booleans and Ints stay JSON booleans and numbers; anything else, Long and Double included,
     * is sent as its toString() text.
     */
    private suspend fun post(token: String, endpoint: Endpoint, vararg fields: Pair<String, Any>): Result<Any> =
        post<HttpResponse>(token, endpoint.path, buildJsonObject {
            // Example: "profileId" to "p1", "day" to 2, "idx" to 0 gives
            // {"profileId":"p1","day":2,"idx":0}. If a key repeats, the later value replaces the
            // earlier one in the builder's map.
            fields.forEach { (key, value) ->
                when (value) {
                    is Boolean -> put(key, value)
                    is Int -> put(key, value)
                    else -> put(key, value.toString())
                }
            }
        })

    /**
     * Multipart avatar upload: the file goes in the "upfile" part and the owner's id in idField.
     */
    private suspend fun upload(token: String, endpoint: Endpoint, file: File, idField: String, id: String): Result<Any> =
        call<HttpResponse>(token, endpoint.path) {
            // The body is multipart form data with two parts, the file and the id field.
            setBody(MultiPartFormDataContent(formData {
                // The whole file is read into memory before sending. A missing or unreadable file
                // throws inside the build block, so the call returns Result.Error(0, "exception").
                append("upfile", file.readBytes(), Headers.build {
                    // Names the part upfile and sends the local file.name as its filename.
                    append(HttpHeaders.ContentDisposition, "form-data; name=\"upfile\"; filename=\"${file.name}\"")
                })
                // The id goes as a plain text form field under idField.
                append(idField, id)
            }))
        }

    /**
     * A successful summary is also kept in the cache store under its path, id and type joined,
     * where ParentControlViewModel2 reads it back.
     */
    private fun cacheSummary(result: Result<Any>, key: String): Result<Any> {
        // Only successes are cached; an error leaves any earlier entry under the same key
        // untouched.
        if (result is Result.Success) {
            val data = result.data
            // The application must implement IBaseApplication. This cast is outside call's try, so
            // a failure throws to the caller after the request has already succeeded.
            val cache: CacheStore = (application as IBaseApplication).getCacheStore()
            // Expiry is now plus 15 * 60 * 1000 = 900000 ms, fifteen minutes. The stored value is
            // the decoded response model.
            cache.put(key, CacheEntry(data, System.currentTimeMillis() + 15 * 60 * 1000, false))
        }
        // Returns the same result, so wrapping a get in cacheSummary changes nothing for the
        // caller.
        return result
    }

    // People lists and summaries
    suspend fun fetchSummary(token: String) = get<PeopleListModel>(token, Endpoint.ParentControlSummaryV2)
    /**
     * loadSummary and fetchParentControlSummary are aliases that send the same request as
     * fetchSummary.
     */
    suspend fun loadSummary(token: String) = fetchSummary(token)
    suspend fun fetchParentControlSummary(jwtToken: String) = fetchSummary(jwtToken)
    suspend fun fetchProfileList(token: String) = get<ProfileListResponse>(token, Endpoint.PersonaListV2)

    /**
     * A success is cached under the path followed by contextId and period with no separator; for
     * example, contextId "7" and period "day" give path + "7day".
     */
    suspend fun fetchPeopleSummary(token: String, contextId: String, period: String) = cacheSummary(
        get<PeopleSummaryModelResponse>(token, Endpoint.ParentControlProfileSummaryV2, "profileId" to contextId, "type" to period),
        Endpoint.ParentControlProfileSummaryV2.path + contextId + period,
    )

    /**
     * Sends one persona summary request and caches a success the same way, keyed by
     * PersonaProfileSummaryV2's path, userId and period.
     */
    suspend fun loadPersonaWithRetry(token: String, userId: String, period: String) = cacheSummary(
        get<PersonaSummaryModelResponse>(token, Endpoint.PersonaProfileSummaryV2, "personaId" to userId, "type" to period),
        Endpoint.PersonaProfileSummaryV2.path + userId + period,
    )

    // Add, edit, remove a person
    suspend fun updateProfile(token: String, people: AddPeopleModelRequest) =
        post<AddPeopleModelResponse>(token, Endpoint.ParentControlAddV1.path, people)
    /**
     * The model is posted with its own serializer, and the reply is decoded as
     * AddedPersonaModelResponse.
     */
    suspend fun update(token: String, personaAddRequest: AddPersonaModelResponses) =
        post<AddedPersonaModelResponse>(token, Endpoint.PersonaAddV1.path, personaAddRequest)
    /**
     * Sends profileId and name to ParentControlEditV1 through the field-map post, so a success
     * carries the raw response.
     */
    suspend fun createProfile(token: String, profileId: String, name: String) =
        post(token, Endpoint.ParentControlEditV1, "profileId" to profileId, "name" to name)
    /**
     * Builds its JSON directly instead of using the field-map post, so the reply can be decoded as
     * EditPersonaModelResponse.
     */
    suspend fun postForm(token: String, personaId: String, name: String) =
        post<EditPersonaModelResponse>(token, Endpoint.PersonaEditV1.path, buildJsonObject { put("personaId", personaId); put("name", name) })
    /**
     * Each removal sends only its id field.
     */
    suspend fun deleteProfile(token: String, profileId: String) = post(token, Endpoint.ParentControlRemoveV1, "profileId" to profileId)
    suspend fun deleteDevice2(token: String, personaId: String) = post(token, Endpoint.PersonaRemoveV1, "personaId" to personaId)
    /**
     * The fileName argument goes into the profileId form field, while the file's own name goes
     * into the part's filename.
     */
    suspend fun uploadFile(token: String, file: File, fileName: String) = upload(token, Endpoint.AvatarUploadV1, file, "profileId", fileName)
    /**
     * The same upload against PersonaAvatarUploadV1, with fileName sent as personaId.
     */
    suspend fun uploadFile2(token: String, file: File, fileName: String) = upload(token, Endpoint.PersonaAvatarUploadV1, file, "personaId", fileName)

    // Pause and resume
    suspend fun loginWithCredentials(token: String, contextId: String, allow: Boolean) =
        post(token, Endpoint.ProfileBlockV1, "profileId" to contextId, "enable" to allow)
    /**
     * Block and unblock both send {"id": profileId} and differ only in their endpoint.
     */
    suspend fun postRequest(token: String, profileId: String) = post(token, Endpoint.PersonaBlockV1, "id" to profileId)
    suspend fun postRequestAlt(token: String, profileId: String) = post(token, Endpoint.PersonaUnblockV1, "id" to profileId)
    /**
     * The path is used as given, so the caller picks the endpoint; the body is {"id": profileId}.
     */
    suspend fun togglePersona(token: String, path: String, profileId: String) =
        post<HttpResponse>(token, path, buildJsonObject { put("id", profileId) })
    /**
     * ExtendTimeResponse is serialized as the body by its own serializer, with minutes passed
     * unchanged.
     */
    suspend fun extendBedtime(token: String, profileId: String, minutes: Int) =
        post<HttpResponse>(token, Endpoint.ParentControlBedtimeExtendV2.path, ExtendTimeResponse(profileId, minutes))

    // Stations (things) of a person
    suspend fun getProfile(token: String, profileId: String) = get<StationListResponse>(token, Endpoint.StationListV1, "profileId" to profileId)
    suspend fun fetchProfile(token: String) = get<StationListResponse>(token, Endpoint.StationListAllV1)
    /**
     * The id is sent as the personaId query parameter.
     */
    suspend fun fetchProfile4(token: String, personaId: String) =
        get<PersonaStationListModelResponse>(token, Endpoint.PersonaStationListV2, "personaId" to personaId)
    suspend fun getRequest(token: String) = get<PersonaStationListModelResponse>(token, Endpoint.PersonaStationListAllV2)
    /**
     * Station writes post their model with its own serializer and, on success, return the raw
     * response.
     */
    suspend fun postPayload(token: String, model: AddStationListModelResponse) = post<HttpResponse>(token, Endpoint.StationAddV1.path, model)
    suspend fun create(token: String, model: AddStationListModelResponse) = post<HttpResponse>(token, Endpoint.ParentControlStationRemoveV1.path, model)
    /**
     * sendRequest and remove post the same RemovePersonaStationModel type and differ only in their
     * endpoint.
     */
    suspend fun sendRequest(jwtToken: String, model: RemovePersonaStationModel) = post<HttpResponse>(jwtToken, Endpoint.PersonaStationAddV1.path, model)
    suspend fun remove(jwtToken: String, model: RemovePersonaStationModel) = post<HttpResponse>(jwtToken, Endpoint.PersonaStationRemoveV1.path, model)

    // Bedtime (time limits)
    suspend fun fetchParentControlBedtimes(token: String, profileId: String) =
        get<BedTimeMultipleResponse>(token, Endpoint.ParentControlBedtimeMultipleV1, "profileId" to profileId)
    /**
     * The profileId argument is sent as the personaId query parameter.
     */
    suspend fun fetchPersona(token: String, profileId: String) =
        get<BedTimeMultipleResponse>(token, Endpoint.PersonaBedtimeMultipleV1, "personaId" to profileId)
    /**
     * postRecord has a second overload under content categories, told apart by its parameter
     * types.
     */
    suspend fun postRecord(token: String, model: BedTimeMultipleSetAllResponse) = post<HttpResponse>(token, Endpoint.ParentControlBedtimeMultipleSetV1.path, model)
    suspend fun postAuthorized(token: String, model: BedTimePersonaMultipleSetAllResponse) = post<HttpResponse>(token, Endpoint.PersonaBedtimeMultipleSetV1.path, model)
    suspend fun submit(token: String, model: BedTimeMultipleSetAllResponse) = post<HttpResponse>(token, Endpoint.ParentControlBedtimeMultipleSetAllV1.path, model)
    suspend fun postWithAuth(token: String, model: BedTimePersonaMultipleSetAllResponse) =
        post<HttpResponse>(token, Endpoint.PersonaBedtimeMultipleSetAllV1.path, model)
    /**
     * Example: day 3, index 1 sends {"profileId":"p","day":3,"idx":1}, with day and idx as JSON
     * numbers.
     */
    suspend fun deleteProfileItem(token: String, profileId: String, day: Int, index: Int) =
        post(token, Endpoint.ParentControlBedtimeMultipleRemoveV1, "profileId" to profileId, "day" to day, "idx" to index)
    /**
     * Same body as deleteProfileItem, profileId key included, sent to the persona endpoint.
     */
    suspend fun deleteRecord(token: String, profileId: String, day: Int, index: Int) =
        post(token, Endpoint.PersonaBedtimeMultipleRemoveV1, "profileId" to profileId, "day" to day, "idx" to index)
    suspend fun deleteProfile2(token: String, profileId: String) = post(token, Endpoint.ParentControlBedtimeMultipleAllRemoveV2, "profileId" to profileId)
    suspend fun deletePersona(token: String, profileId: String) = post(token, Endpoint.PersonaBedtimeMultipleAllRemoveV2, "profileId" to profileId)

    // Restrictions: a profile's own, or the household default
    suspend fun fetchProfile2(token: String, childId: String) =
        get<RestrictionsModelResponse>(token, Endpoint.ParentControlRestrictionsV2, "profileId" to childId)
    suspend fun fetchRestrictions(token: String) = get<RestrictionsModelResponse>(token, Endpoint.ParentControlDefaultRestrictionsV2)
    /**
     * All eight restriction switches post a SafeSearchModelResponse of the flag and a profile id;
     * the household-default variants pass an empty id.
     */
    private suspend fun toggle(token: String, endpoint: Endpoint, enabled: Boolean, profileId: String) =
        post<HttpResponse>(token, endpoint.path, SafeSearchModelResponse(enabled, profileId))
    suspend fun setFlagRemote(token: String, enabled: Boolean, childId: String) = toggle(token, Endpoint.ParentControlSafeSearchSetV1, enabled, childId)
    suspend fun setSafeSearch(token: String, enabled: Boolean) = toggle(token, Endpoint.ParentControlDefaultSafeSearchSetV2, enabled, "")
    /**
     * updateSafeSearch, updateDnsOverHttps, updateYoutubeRestriction and updateIcloudRelay are
     * aliases of their set or submit counterparts.
     */
    suspend fun updateSafeSearch(token: String, enabled: Boolean) = setSafeSearch(token, enabled)
    suspend fun updateProfileStatus(token: String, enabled: Boolean, childId: String) = toggle(token, Endpoint.ParentControlDnsOverHttpsSetV2, enabled, childId)
    suspend fun setDnsOverHttps(token: String, enabled: Boolean) = toggle(token, Endpoint.ParentControlDefaultDnsOverHttpsSetV2, enabled, "")
    suspend fun updateDnsOverHttps(token: String, enabled: Boolean) = setDnsOverHttps(token, enabled)
    suspend fun setPreference(token: String, enabled: Boolean, childId: String) = toggle(token, Endpoint.ParentControlYoutubeRestrictionSetV1, enabled, childId)
    suspend fun submitAuth(token: String, enabled: Boolean) = toggle(token, Endpoint.ParentControlDefaultYoutubeRestrictionSetV2, enabled, "")
    suspend fun updateYoutubeRestriction(token: String, enabled: Boolean) = submitAuth(token, enabled)
    suspend fun submitProfile(token: String, enabled: Boolean, childId: String) = toggle(token, Endpoint.ParentControlIcloudRelaySetV2, enabled, childId)
    suspend fun setIcloudRelay(token: String, enabled: Boolean) = toggle(token, Endpoint.ParentControlDefaultIcloudRelaySetV2, enabled, "")
    suspend fun updateIcloudRelay(token: String, enabled: Boolean) = setIcloudRelay(token, enabled)

    // Content categories
    suspend fun fetchProfile(token: String, profileId: String) =
        get<ContentRestrictionModelResponse>(token, Endpoint.ParentControlCategoryListV2, "profileId" to profileId)
    /**
     * The household default list comes back as the same model as a profile's list. fetchProfile is
     * overloaded, and its one-argument form returns the station list instead.
     */
    suspend fun fetchCategories(token: String) = get<ContentRestrictionModelResponse>(token, Endpoint.ParentControlDefaultCategoryListV2)
    /**
     * postRequest2 sends the same group model with an empty id for the household default.
     */
    suspend fun postRequestWithParams(token: String, group: String, profileId: String) =
        post<HttpResponse>(token, Endpoint.CategoryGroupSetV2.path, CategoryGroupSetResponse(group, profileId))
    suspend fun postRequest2(token: String, group: String) = post<HttpResponse>(token, Endpoint.DefaultCategoryGroupSetV2.path, CategoryGroupSetResponse(group, ""))
    /**
     * The model receives cid and then id, the reverse of this function's parameter order.
     */
    suspend fun postRecord(token: String, blocked: Boolean, id: String, cid: String) =
        post<HttpResponse>(token, Endpoint.ParentControlCategorySetV1.path, CategorySetModelResponse(blocked, cid, id))
    suspend fun postCredentials(token: String, blocked: Boolean, cid: String) =
        post<HttpResponse>(token, Endpoint.ParentControlDefaultCategorySetV2.path, CategorySetModelResponse(blocked, cid, ""))

    // Apps
    suspend fun loadProfile(token: String, profileId: String) = get<AppSearchResponse>(token, Endpoint.ParentControlAppV1, "profileId" to profileId)
    suspend fun fetchItems(token: String) = get<AppSearchResponse>(token, Endpoint.ParentControlDefaultAppV2)
    /**
     * keyword is passed as is, and Ktor URL-encodes it as a query parameter.
     */
    suspend fun searchEntries(token: String, profileId: String, keyword: String) =
        get<AppSearchResponse>(token, Endpoint.ParentControlAppSearchV1, "profileId" to profileId, "keyword" to keyword)
    suspend fun searchItems(token: String, keyword: String) = get<AppSearchResponse>(token, Endpoint.ParentControlDefaultAppSearchV2, "keyword" to keyword)
    /**
     * SelectedAppResponse gets blocked, profileId, id and duration, in that order.
     */
    suspend fun createDevice(token: String, profileId: String, blocked: Boolean, id: String, duration: String) =
        post<HttpResponse>(token, Endpoint.ParentControlAppSetV1.path, SelectedAppResponse(blocked, profileId, id, duration))
    /**
     * The default variant of createDevice, with an empty profileId.
     */
    suspend fun registerDevice(token: String, blocked: Boolean, id: String, duration: String) =
        post<HttpResponse>(token, Endpoint.ParentControlDefaultAppSetV2.path, SelectedAppResponse(blocked, "", id, duration))
    suspend fun deleteEntry(token: String, profileId: String, id: String) = post(token, Endpoint.ParentControlAppRemoveV1, "profileId" to profileId, "id" to id)
    suspend fun deleteBinding(token: String, id: String) = post(token, Endpoint.ParentControlDefaultAppRemoveV2, "id" to id)

    // Websites
    suspend fun fetchProfile3(token: String, profileId: String) = get<WebListResponse>(token, Endpoint.ParentControlWebListV1, "profileId" to profileId)
    suspend fun fetchDeviceStatus(token: String) = get<WebListResponse>(token, Endpoint.ParentControlDefaultWebListV2)
    /**
     * Website adds and edits decode AddedWebsiteResponse, so a success carries the server's model
     * rather than the raw response.
     */
    suspend fun putProfile(token: String, profileId: String, webUrl: String) =
        post<AddedWebsiteResponse>(token, Endpoint.ParentControlWebAddV1.path, WebsiteAddResponse(webUrl, profileId))
    suspend fun putDevice(token: String, webUrl: String) =
        post<AddedWebsiteResponse>(token, Endpoint.ParentControlDefaultWebAddV2.path, WebsiteAddResponse(webUrl, ""))
    /**
     * SelectedWebResponse gets blocked, webId, profileId and webUrl, in that order.
     */
    suspend fun updateProfileDevice(token: String, profileId: String, webId: String, webUrl: String, blocked: Boolean) =
        post<AddedWebsiteResponse>(token, Endpoint.ParentControlWebSetV1.path, SelectedWebResponse(blocked, webId, profileId, webUrl))
    suspend fun updateDevice(token: String, webId: String, webUrl: String, blocked: Boolean) =
        post<AddedWebsiteResponse>(token, Endpoint.ParentControlDefaultWebSetV2.path, SelectedWebResponse(blocked, webId, "", webUrl))
    /**
     * deleteProfile is overloaded: this three-argument form removes a website, and the
     * two-argument form removes the profile itself.
     */
    suspend fun deleteProfile(token: String, profileId: String, webId: String) =
        post(token, Endpoint.ParentControlWebRemoveV1, "profileId" to profileId, "id" to webId)
    suspend fun deleteDevice(token: String, webId: String) = post(token, Endpoint.ParentControlDefaultWebRemoveV2, "id" to webId)
}
