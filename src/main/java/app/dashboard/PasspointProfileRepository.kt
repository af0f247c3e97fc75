/*
 * Builds the list of Passpoint roaming networks shown on the dashboard, and fetches each network's
 * Passpoint profile and terms URL over the shared Ktor client. Download state lives in the
 * application's key-value store. addDownloadedNetworkId writes a timestamp for each network id and
 * adds the id to a comma-separated list. buildNetworks reads those timestamps to mark items as
 * downloaded, and refreshDownloads zeroes them so every listed item reads as not downloaded. The
 * network calls return a Result for HTTP and I/O failures; non-200 replies are decoded as an error
 * body, and host-lookup and timeout failures become error type 408.
 */
package app.dashboard

import android.app.Application
import app.core.IMainApplication
import datetime.DateAndTimeFormat
import app.di3.FeatureBootstrap
import app.network.error.Result
import com.bradavo.home.model.SMDUNetwork
import com.bradavo.home.model.SMTCommunity
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import model.DashboardStore
import model.FoundationBaseError
import model.RoamingNetworkItem
import model.SmartMduTermsResponse
import model.SmartTownTermsResponse
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

class PasspointProfileRepository(
    private val application: Application
) {

    /**
     * All three requests in this class go through this provider's client.
     */
    private val httpClientProvider = FeatureBootstrap.featureService

    /**
     * Marks every recorded download as stale. Each id in the stored list gets its timestamp set to
     * 0, which getLastDownloadTime treats as never downloaded, and then the list is cleared. For
     * example, a list of "SMT_7,SMDU_9" zeroes last_downloaded_SMT_7 and last_downloaded_SMDU_9.
     */
    suspend fun refreshDownloads() {
        val keyValueStore = (application as IMainApplication).getKeyValueStore()
        val existingIds = keyValueStore.getString(NETWORK_IDS_KEY)
        // A blank list is skipped, since splitting it would yield one empty id and write a key
        // made of the prefix alone.
        if (existingIds.isNotBlank()) {
            existingIds.split(",").forEach { id ->
                keyValueStore.setLong("$TIMESTAMP_PREFIX$id", 0L)
            }
        }
        // Clearing the list means a later refresh only touches ids downloaded after this point;
        // the zeroed timestamp keys stay in the store.
        keyValueStore.setString(NETWORK_IDS_KEY, "")
    }

    /**
     * Takes the subscriber and microsite ids from the network item. The item's type is not used,
     * so both network kinds share one profile endpoint.
     */
    suspend fun fetchPasspointProfileFor(
        accessToken: String,
        clientId: String,
        network: RoamingNetworkItem
    ): Result<String> {
        return fetchPasspointProfile(
            accessToken = accessToken,
            clientId = clientId,
            subscriberId = network.subscriberId,
            micrositeId = network.micrositeId
        )
    }

    private suspend fun fetchPasspointProfile(
        accessToken: String,
        clientId: String,
        subscriberId: String,
        micrositeId: String
    ): Result<String> {
        return try {
            // The subscriber id is filled into the endpoint path template, while the microsite id
            // goes in the query string.
            val path = ApiEndpoint.PasspointDownloadProfile.path.replace("{subscriberId}", subscriberId)
            val response = httpClientProvider.client.get {
                url(path)
                header("Accept", "application/json")
                header("X-Bradavo-ClientID", clientId)
                header("X-Bradavo-AccessToken", accessToken)
                parameter("deviceType", "android")
                parameter("micrositeId", micrositeId)
            }
            // Only status 200 counts as success; any other status, including other 2xx codes, is
            // decoded as a FoundationBaseError body.
            if (response.status.value == 200) {
                val bytes = response.body<String>()
                // A 200 with an empty body is still reported as an error, so callers never receive
                // an empty profile as a success.
                if (bytes.isEmpty()) {
                    return Result.Error(
                        errorDesc = "Downloaded Passpoint profile data is empty"
                    )
                }
                Result.Success(bytes)
            } else {
                val error = response.body<FoundationBaseError>()
                Result.Error(
                    errorType = error.errorCode.toInt(),
                    errorDesc = error.errorMessage
                )
            }
        } catch (e: Exception) {
            // Rethrows if the coroutine was cancelled, so cancellation is not turned into an error
            // Result and swallowed here.
            coroutineContext.ensureActive()
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(
                        errorType = 408,
                        errorDesc = e.toString()
                    )
                }
                else -> {
                    // Any other failure, including a body that fails to decode, gets no error
                    // type, only a message that wraps the exception's own message.
                    Result.Error(
                        errorDesc = "Failed to download Passpoint profile: ${e.message}"
                    )
                }
            }
        }
    }

    /**
     * Picks the terms request by network type and unwraps it to a bare URL string. A success whose
     * body is null or whose terms field is blank becomes an error, and an error from the request
     * is copied with its type and description.
     */
    suspend fun fetchTermsUrl(
        accessToken: String,
        clientId: String,
        network: RoamingNetworkItem
    ): Result<String> {
        return when (network.type) {
            DashboardStore.SMT_COMMUNITY -> {
                val result = fetchSmtTerms(accessToken, clientId, network.micrositeId)
                when (result) {
                    is Result.Success -> {
                        // A null response body and a null terms field both end up as an empty
                        // string here, and so fail the blank check.
                        val termsUrl = result.data?.terms.orEmpty()
                        if (termsUrl.isNotBlank()) {
                            Result.Success(termsUrl)
                        } else {
                            Result.Error(errorDesc = "SmartTown terms URL is empty")
                        }
                    }
                    is Result.Error -> Result.Error(result.errorType, result.errorDesc)
                    else -> Result.Error(errorDesc = "Failed to fetch SmartTown terms")
                }
            }
            DashboardStore.SMDU_NETWORK -> {
                // Handled the same way as the SmartTown branch, but this request puts the
                // microsite id in the path rather than in a query parameter.
                val result = fetchSmduTerms(accessToken, clientId, network.micrositeId)
                when (result) {
                    is Result.Success -> {
                        val termsUrl = result.data?.terms.orEmpty()
                        if (termsUrl.isNotBlank()) {
                            Result.Success(termsUrl)
                        } else {
                            Result.Error(errorDesc = "SmartMDU terms URL is empty")
                        }
                    }
                    is Result.Error -> Result.Error(result.errorType, result.errorDesc)
                    else -> Result.Error(errorDesc = "Failed to fetch SmartMDU terms")
                }
            }
        }
    }

    /**
     * Turns the community and MDU lists into dashboard items, with communities first and each
     * list's order kept. Without Passpoint the result is always empty, and entries with a blank
     * microsite id or name are skipped.
     */
    suspend fun buildNetworks(
        hasPasspoint: Boolean,
        subscriberId: String,
        organizationId: Long,
        smtCommunities: List<SMTCommunity>,
        smduNetworks: List<SMDUNetwork>
    ): List<RoamingNetworkItem> {
        if (!hasPasspoint) {
            return emptyList()
        }
        val items = mutableListOf<RoamingNetworkItem>()
        for (community in smtCommunities) {
            if (community.micrositeId.isBlank() || community.communityName.isBlank()) continue
            // The prefix keeps the two kinds apart when they share a microsite id. The same string
            // is the key of the stored download timestamp: microsite 42 gives id SMT_42 and
            // timestamp key last_downloaded_SMT_42.
            val key = "SMT_${community.micrositeId}"
            // isDownloaded follows from whether a formatted date was found, so a zeroed timestamp
            // shows as not downloaded.
            val lastDownloaded = getLastDownloadedText(key)
            items.add(
                RoamingNetworkItem(
                    id = key,
                    name = community.communityName,
                    type = DashboardStore.SMT_COMMUNITY,
                    micrositeId = community.micrositeId,
                    elevenSubId = community.elevenSubId.orEmpty(),
                    subscriberId = subscriberId,
                    orgId = organizationId,
                    mduOrgId = null,
                    description = "Wi\u2011Fi for ${community.communityName}",
                    downloadedDate = lastDownloaded,
                    isDownloaded = lastDownloaded != null
                )
            )
        }
        for (network in smduNetworks) {
            if (network.micrositeId.isBlank() || network.communityName.isBlank()) continue
            val key = "SMDU_${network.micrositeId}"
            val lastDownloaded = getLastDownloadedText(key)
            items.add(
                RoamingNetworkItem(
                    id = key,
                    name = network.communityName,
                    type = DashboardStore.SMDU_NETWORK,
                    micrositeId = network.micrositeId,
                    elevenSubId = network.elevenSubId.orEmpty(),
                    subscriberId = subscriberId,
                    orgId = organizationId,
                    mduOrgId = network.mduOrgId,
                    description = "Wi\u2011Fi for ${network.communityName}",
                    downloadedDate = lastDownloaded,
                    isDownloaded = lastDownloaded != null
                )
            )
        }
        return items
    }

    /**
     * Returns null when no positive timestamp is stored; otherwise returns the time formatted in
     * the formatter's own time zone.
     */
    suspend fun getLastDownloadedText(networkKey: String): String? {
        val timestamp = getLastDownloadTime(networkKey) ?: return null
        // A new formatter is built from the application on every call, which means once per item
        // in buildNetworks.
        val formatter = DateAndTimeFormat.DashboardConfigBuilder(application).build()
        return formatter.format(timestamp, formatter.timeZone)
    }

    private suspend fun getLastDownloadTime(networkKey: String): Long? {
        val keyValueStore = (application as IMainApplication).getKeyValueStore()
        val timestamp = keyValueStore.getLong("$TIMESTAMP_PREFIX$networkKey")
        // Zero, which refreshDownloads writes, and negative values both count as never downloaded.
        return if (timestamp > 0L) timestamp else null
    }

    /**
     * Uses the same status and exception handling as fetchPasspointProfile, except that other
     * failures carry only e.toString(). A 200 body may also decode to null, which fetchTermsUrl
     * turns into an error.
     */
    private suspend fun fetchSmduTerms(
        accessToken: String,
        clientId: String,
        micrositeId: String
    ): Result<SmartMduTermsResponse?> {
        return try {
            val response = httpClientProvider
                .client
                .get(ApiEndpoint.PasspointSmartMduTermsUrl.path + "/" + micrositeId) {
                    header("Accept", "application/json")
                    header("X-Bradavo-ClientID", clientId)
                    header("X-Bradavo-AccessToken", accessToken)
                }
            if (response.status.value == 200) {
                val success = response.body<SmartMduTermsResponse?>()
                Result.Success(success)
            } else {
                val error = response.body<FoundationBaseError>()
                Result.Error(
                    errorType = error.errorCode.toInt(),
                    errorDesc = error.errorMessage
                )
            }
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(
                        errorType = 408,
                        errorDesc = e.toString()
                    )
                }

                else -> {
                    Result.Error(
                        errorDesc = e.toString()
                    )
                }
            }
        }
    }

    /**
     * Works like fetchSmduTerms, but the microsite id is sent as a query parameter on a fixed
     * path.
     */
    private suspend fun fetchSmtTerms(
        accessToken: String,
        clientId: String,
        micrositeId: String
    ): Result<SmartTownTermsResponse?> {
        return try {
            val response = httpClientProvider
                .client
                .get(ApiEndpoint.PasspointSmartTownTermsUrl.path) {
                    header("Accept", "application/json")
                    header("X-Bradavo-ClientID", clientId)
                    header("X-Bradavo-AccessToken", accessToken)
                    parameter("micrositeId", micrositeId)
                }
            if (response.status.value == 200) {
                val success = response.body<SmartTownTermsResponse?>()
                Result.Success(success)
            } else {
                val error = response.body<FoundationBaseError>()
                Result.Error(
                    errorType = error.errorCode.toInt(),
                    errorDesc = error.errorMessage
                )
            }
        } catch (e: Exception) {
            coroutineContext.ensureActive()
            when (e) {
                is UnknownHostException, is SocketTimeoutException, is HttpRequestTimeoutException -> {
                    Result.Error(
                        errorType = 408,
                        errorDesc = e.toString()
                    )
                }

                else -> {
                    Result.Error(
                        errorDesc = e.toString()
                    )
                }
            }
        }
    }

    /**
     * Records a download. The timestamp is always overwritten with the current time, while the id
     * list is only rewritten when the id is new.
     */
    suspend fun addDownloadedNetworkId(networkId: String) {
        val keyValueStore = (application as IMainApplication).getKeyValueStore()
        val now = System.currentTimeMillis()
        keyValueStore.setLong("$TIMESTAMP_PREFIX$networkId", now)
        // The downloaded network ids are kept as one comma-separated string
        val existing = keyValueStore.getString(NETWORK_IDS_KEY)
        // Splitting into a set drops duplicates and keeps insertion order, and a blank string
        // gives an empty set rather than a set holding one empty id. For example, an existing
        // "SMT_1" plus "SMDU_2" is stored as "SMT_1,SMDU_2".
        val ids = existing.takeUnless { it.isBlank() }?.split(",")?.toMutableSet() ?: mutableSetOf()
        // add returns false for an id already in the list, so a repeat download skips the write.
        if (ids.add(networkId)) {
            keyValueStore.setString(NETWORK_IDS_KEY, ids.joinToString(","))
        }
    }

    companion object {
        /**
         * Each timestamp key is this prefix followed by the network id.
         */
        private const val TIMESTAMP_PREFIX = "last_downloaded_"
        /**
         * The id list is stored under this key as a single comma-separated string.
         */
        private const val NETWORK_IDS_KEY = "last_downloaded_network_ids"
    }
}
