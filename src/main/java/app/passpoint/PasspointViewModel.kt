/*
 * Holds the state behind a Passpoint networks screen: a list of roaming networks built from the
 * dashboard response, plus the results of downloading one network's Passpoint profile and fetching
 * its terms URL. Each public action launches a coroutine in viewModelScope, takes the current
 * token from profileRepository's token flow, calls a repository and publishes Loading, Success or
 * Error through a StateFlow. The profile and terms calls share the retried flag, so a 401 triggers
 * one login and one re-run of the same call before the error is shown. After a successful profile
 * download, refreshSelectedNetwork marks that network as downloaded in the list.
 */
package app.passpoint

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.core.IBaseApplication
import app.auth.AuthViewModel
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.RoamingNetworkItem
import app.network.error.Result
import app.network.error.Result.Error
import app.network.error.Result.Initial
import app.network.error.Result.Loading
import app.network.error.Result.Success
import app.dashboard.DashboardRepository
import app.dashboard.PasspointProfileRepository

class PasspointViewModel(private val application: Application) : AuthViewModel(application) {

    private val networkRepository = DashboardRepository(application)
    private val passpointService = PasspointProfileRepository(application)

    // Set once a 401 has triggered a token refresh, so a request is retried only once
    private var retried = false
    /**
     * Holds the list, loading flag and error together; every update goes through copy, so fields
     * that are not named keep their values.
     */
    private val networksState = MutableStateFlow(PasspointUiState())
    val networksFlow = networksState.asStateFlow()

    /**
     * Starts at Initial and goes back to it through resetProfileState, so the screen can react to
     * the next result again.
     */
    private val profileState = MutableStateFlow<Result<String>?>(Initial())
    val profileFlow = profileState.asStateFlow()

    private val termsState = MutableStateFlow<Result<String>?>(Initial())
    val termsFlow = termsState.asStateFlow()

    /**
     * Set only after a successful profile download, and read and cleared by
     * refreshSelectedNetwork.
     */
    private var selectedNetwork: RoamingNetworkItem? = null
    fun clearSelectedNetwork() { selectedNetwork = null }

    fun loadNetworks() {
        viewModelScope.launch {
            // Clears the old error but keeps the previous list on screen while the new one loads.
            networksState.value = networksState.value.copy(isLoading = true, error = null)
            try {
                // first() reads the current token and stops collecting; the dashboard call uses
                // the ID token, while the profile and terms calls use the access token.
                val idToken = profileRepository.tokenFlow().first().token
                val result = networkRepository.fetchDashboard(idToken, false)
                when (result) {
                    is Success<*> -> {
                        // A null body falls back to defaults before buildNetworks: roaming flag
                        // false, empty subscriber id, org id 0 and empty lists.
                        val data = result.data as DashboardResponseModel?
                        networksState.value = networksState.value.copy(
                            networks = passpointService.buildNetworks(
                                data?.roamingNetworks == true, data?.subscriberId ?: "",
                                data?.orgId ?: 0L, data?.smtCommunities ?: emptyList(),
                                data?.smduNetworks ?: emptyList()
                            ), isLoading = false, error = null
                        )
                    }
                    is Error -> networksState.value = networksState.value.copy(networks = emptyList(), isLoading = false, error = result.errorDesc)
                    else -> networksState.value = networksState.value.copy(networks = emptyList(), isLoading = false, error = null)
                }
            } catch (e: Exception) {
                // A thrown exception is handled like an Error result: the list is emptied and the
                // message is shown.
                networksState.value = networksState.value.copy(networks = emptyList(), isLoading = false, error = e.message ?: "Failed to load networks")
            }
        }
    }

    fun downloadPasspointProfile(network: RoamingNetworkItem) {
        viewModelScope.launch {
            profileState.value = Loading()
            try {
                val accessToken = profileRepository.tokenFlow().first().accessToken
                val config = (application as IBaseApplication).getConfig()
                val clientId = config.getStringConfig("apigee_client_id")
                val result = passpointService.fetchPasspointProfileFor(accessToken, clientId, network)
                when (result) {
                    is Success<*> -> {
                        // Remembered so refreshSelectedNetwork later knows which row to mark; a
                        // failed download leaves any earlier value in place.
                        selectedNetwork = network
                        retried = false
                        // A null body is published as an empty string, not as an error.
                        profileState.value = Success<String>((result.data as String?) ?: "")
                    }
                    is Error -> if (result.errorType == 401 && !retried) {
                        // retried is shared with fetchTermsUrl and is cleared once either call
                        // ends in success or a final error, so each later 401 gets its own
                        // refresh-and-retry.
                        retried = true
                        // On a successful login the whole call runs again in a new coroutine.
                        // Because retried is now true, a second 401 goes to the else branch and is
                        // shown; if login fails, the original 401 is posted.
                        login(onLoginSuccess = { downloadPasspointProfile(network) }, onLoginFailure = { profileState.value = Error(result.errorType, result.errorDesc) })
                    } else {
                        retried = false
                        profileState.value = Error(result.errorType, result.errorDesc)
                    }
                    else -> profileState.value = Error(errorDesc = "Failed to download Passpoint profile")
                }
            } catch (e: Exception) {
                profileState.value = Error(errorDesc = e.message ?: "Failed to download Passpoint profile")
            }
        }
    }

    /**
     * Follows the same token, retry and error steps as downloadPasspointProfile, but it does not
     * record a selected network.
     */
    fun fetchTermsUrl(network: RoamingNetworkItem) {
        viewModelScope.launch {
            termsState.value = Loading()
            try {
                val accessToken = profileRepository.tokenFlow().first().accessToken
                val config = (application as IBaseApplication).getConfig()
                val clientId = config.getStringConfig("apigee_client_id")
                val result = passpointService.fetchTermsUrl(accessToken, clientId, network)
                when (result) {
                    is Success<*> -> {
                        retried = false
                        termsState.value = Success<String>((result.data as String?) ?: "")
                    }
                    is Error -> if (result.errorType == 401 && !retried) {
                        retried = true
                        // The retry is set up the same way as for the profile download, but
                        // results go to termsState.
                        login(onLoginSuccess = { fetchTermsUrl(network) }, onLoginFailure = { termsState.value = Error(result.errorType, result.errorDesc) })
                    } else {
                        retried = false
                        termsState.value = Error(result.errorType, result.errorDesc)
                    }
                    else -> termsState.value = Error(errorDesc = "Failed to fetch terms URL")
                }
            } catch (e: Exception) {
                termsState.value = Error(errorDesc = e.message ?: "Failed to fetch terms URL")
            }
        }
    }

    fun resetProfileState() { profileState.value = Initial() }
    fun resetTermsState() { termsState.value = Initial() }

    fun refreshSelectedNetwork() {
        // Returns at once when no download has succeeded since the last refresh or clear.
        val network = selectedNetwork ?: return
        viewModelScope.launch {
            // The id is recorded before the date text is read. The matching row is then copied
            // with that text, and isDownloaded is false only when the text is null.
            passpointService.addDownloadedNetworkId(network.id)
            val downloadedDate = passpointService.getLastDownloadedText(network.id)
            networksState.value = networksState.value.copy(
                networks = networksState.value.networks.map { item ->
                    if (item.id == network.id) item.copy(downloadedDate = downloadedDate, isDownloaded = downloadedDate != null) else item
                }
            )
            // Cleared so that a repeat call does nothing until another download succeeds.
            selectedNetwork = null
        }
    }
}
