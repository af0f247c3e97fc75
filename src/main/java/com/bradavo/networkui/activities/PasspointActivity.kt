/*
 * Lists Passpoint roaming networks, lets the user open a network's terms link, and downloads and
 * installs the chosen network's Passpoint profile. PasspointPage collects three view-model flows;
 * its effects react to terms and profile results, and a profile success calls
 * installPasspointProfile. That method either hands the parsed profile to the system Wi-Fi
 * settings screen, which reports back through settingsLauncher, or adds it through WifiManager.
 * pendingNetwork and the dialog flags are shared by all these paths. Every path that ends an
 * install attempt clears pendingNetwork and resets the profile state, which closes the sheet and
 * stops the same result being handled again.
 */
package com.bradavo.networkui.activities

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.net.wifi.hotspot2.ConfigParser
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import appstrings.R
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import app.compose.dialog.GenericDialog
import kotlinx.coroutines.launch
import model.RoamingNetworkItem
import app.network.error.Result
import com.bradavo.alertsui.activities.openUrl
import networkui.compose.PasspointDownloadDialog
import networkui.compose.PasspointListScreen
import app.theme.HomeScreen
import app.theme.LocalAppColors
import uistrings.R as UiR
import app.passpoint.PasspointViewModel

class PasspointActivity : BaseActivity() {
    private val viewModel: PasspointViewModel by viewModels()
    /**
     * When non-null, the download sheet is shown for this network. It is set by a download click
     * and cleared on cancel, on the settings result and on each install failure.
     */
    private val pendingNetwork = mutableStateOf<RoamingNetworkItem?>(null)
    private val dialogMessage = mutableStateOf("")
    private val dialogTitle = mutableStateOf("")
    /**
     * Opened by the terms and profile error branches and by the networks collector in onCreate.
     * Closed by either dialog button or by the toast shortcut.
     */
    private val showDialog = mutableStateOf(false)


    /**
     * Registered as a field so it exists before the activity starts, as the activity result API
     * requires. It receives the result of the system "add networks" screen.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        pendingNetwork.value = null
        // Both outcomes close the sheet and reset the profile first, so a Success result left
        // behind cannot start another install.
        viewModel.resetProfileState()
        if (result.resultCode == RESULT_OK) {
            // User returned from WiFi Settings successfully.
            viewModel.refreshSelectedNetwork()

        } else {
            // User cancelled or failed installation.
            viewModel.clearSelectedNetwork()
        }


    }



    @Composable
    private fun PasspointPage() {

        // Each new value recomposes the page, and the keyed effects below run again for it.
        val networksState     = viewModel.networksFlow.collectAsStateWithLifecycle().value
        val termsState        = viewModel.termsFlow.collectAsStateWithLifecycle().value
        val profileState      = viewModel.profileFlow.collectAsStateWithLifecycle().value
        // ================= LOAD NETWORKS =================
        LaunchedEffect(Unit) {
            // Keyed on Unit, so the load runs when the page first enters composition, including
            // after the activity is recreated.
            viewModel.loadNetworks()
        }

        // ================= TERMS =================
        LaunchedEffect(termsState) {
            // Only Success and Error are acted on. Each branch resets the terms state so the
            // result is not handled again when the page is composed from scratch.
            when (termsState) {

               is Result.Success -> {
                    // Null data becomes an empty string, so a missing URL opens nothing but still
                    // resets the state.
                    val url = termsState.data.orEmpty()
                    if (url.isNotBlank()) {
                        openUrl(this@PasspointActivity,url){

                        }
                    }
                    viewModel.resetTermsState()
                }

                is Result.Error -> {
                    showDialog.value = true

                    // Only the message is set here; dialogTitle keeps whatever value it already
                    // has.
                    dialogMessage.value = mapGenericError(
                        code = termsState.errorType,
                        message = termsState.errorDesc
                    )


                    viewModel.resetTermsState()
                }

                else -> Unit
            }
        }

        // ================= PROFILE =================
        LaunchedEffect(profileState) {
            when (profileState) {

               is Result.Success -> {
                    // The string is passed on unchanged, and installPasspointProfile parses it
                    // directly as the profile's bytes.
                    val profilePath = profileState.data.orEmpty()

                    if (profilePath.isNotBlank()) {
                        (application as IBradavoApplication).AppLogger.log("PasspointDownload", "Passpoint profile saved at: $profilePath")

                        installPasspointProfile(profilePath)
                    } else {
                        // Same cleanup as the installer's failure paths, so the sheet closes and
                        // the Success is not handled again.
                        pendingNetwork.value = null
                        viewModel.resetProfileState()
                        Toast.makeText(this@PasspointActivity, "Passpoint profile file path is empty", Toast.LENGTH_SHORT).show()
                    }
                }

                is Result.Error -> {
                   showDialog.value = true

                    dialogMessage.value = mapGenericError(
                        code = profileState.errorType,
                        message = profileState.errorDesc
                    )



                   viewModel.resetProfileState()
                }

                else -> Unit
            }
        }

        // ================= DIALOG LAYER =================
        if (showDialog.value) {
            // When the mapped message equals the generic error string, a toast is shown instead of
            // a dialog and the flag is cleared at once.
            if (dialogMessage.value == getString(R.string.toast_error_message)) {
                showToast(getString(R.string.toast_error_message))
                showDialog.value=false

            }else {

            // The only button label given is the positive one, and both callbacks just close the
            // dialog.
            GenericDialog(
                title = dialogTitle.value,
                descriptionText = dialogMessage.value,
                positiveButtonText = stringResource(UiR.string.ok),
                onPositiveClick = {
                    showDialog.value = false
                },
                onNegativeClick = {
                    showDialog.value = false
                }
            )
        }
        }
        // ================= UI =================
        PasspointListScreen(
            networks = networksState.networks,
            isLoading = networksState.isLoading,
            errorMessage = networksState.error,
            isWifiOn = termsState is Result.Loading,
            isRefreshing = profileState is Result.Loading,
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onDownloadClick = { selectedNetwork ->

               pendingNetwork.value = selectedNetwork

            }
        )

        // ================= BOTTOM SHEET =================
        pendingNetwork.value?.let { network ->
            PasspointDownloadDialog(
                networkName = network.name,
                isDownloading = profileState is Result.Loading ||  profileState is Result.Success,
                isLoading = termsState is Result.Loading,
                onNetworkNameClick = {
                    viewModel.fetchTermsUrl(network)
                },
                onCancel = {
                    pendingNetwork.value = null
                    viewModel.resetTermsState()
                },

                onDownload = {
                    viewModel.downloadPasspointProfile(network)
                }
            )
        }
    }


    companion object



    /**
     * Each early exit and the catch block log the problem, show a toast, clear pendingNetwork and
     * reset the profile state. On API above Q this cleanup waits for settingsLauncher instead; the
     * older path cleans up right after adding the profile.
     */
    private fun installPasspointProfile(profileContent: String) {



        try {

            if (profileContent.isEmpty()) {
                (application as IBradavoApplication).AppLogger.logError("PasspointDownload", "Downloaded Passpoint profile is empty.")
                Toast.makeText(
                    this,
                    "Downloaded Passpoint profile is empty.",
                    Toast.LENGTH_SHORT
                ).show()

                pendingNetwork.value = null
                viewModel.resetProfileState()

                return
            }

            // The content is encoded as UTF-8 bytes and parsed with the Passpoint config MIME
            // type. A null result means the profile could not be parsed.
            val configuration = ConfigParser.parsePasspointConfig(
                "application/x-wifi-config",
                profileContent.toByteArray(Charsets.UTF_8)
            )

            if (configuration == null) {
                (application as IBradavoApplication).AppLogger.logError("PasspointDownload", "Unable to parse Passpoint profile.")

                Toast.makeText(
                    this,
                    "Unable to parse Passpoint profile.",
                    Toast.LENGTH_SHORT
                ).show()

                pendingNetwork.value = null
                viewModel.resetProfileState()

                return
            }

            // Above Q (API 30 and later), the profile is wrapped in a network suggestion and the
            // system settings screen asks the user to approve it. No state is cleared here because
            // settingsLauncher does it when the user returns.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {

                val networkSuggestion =
                    WifiNetworkSuggestion
                        .Builder()
                        .setPasspointConfig(configuration)
                        .build()

                val intent =
                    Intent(Settings.ACTION_WIFI_ADD_NETWORKS).apply {
                        putParcelableArrayListExtra(
                            Settings.EXTRA_WIFI_NETWORK_LIST,
                            arrayListOf(networkSuggestion)
                        )
                    }

                // If the launch or the intent building throws, the catch block below does the
                // cleanup instead.
                settingsLauncher.launch(intent)

                (application as IBradavoApplication).AppLogger.log("PasspointDownload", "Native Passpoint install flow launched successfully.")


            } else {

                // Below the API 30 branch, the profile is added directly with no user prompt, so
                // the sheet can close right away.
                val wifiManager =
                    application.getSystemService(
                        Context.WIFI_SERVICE
                    ) as WifiManager

                wifiManager.addOrUpdatePasspointConfiguration(configuration)

                pendingNetwork.value = null
                viewModel.resetProfileState()
            }

        } catch (e: Exception) {

            (application as IBradavoApplication).AppLogger.logException(e, "PasspointDownload")
            // The exception's own message is shown when it has one; otherwise a generic one is
            // shown.
            Toast.makeText(
                this,
                e.message ?: "Failed to add Passpoint profile.",
                Toast.LENGTH_SHORT
            ).show()

            pendingNetwork.value = null
            viewModel.resetProfileState()
        }
    }
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // System bar icon appearance follows the theme setting (1 or 2).
        val appTheme = getThemeState().value
        // Any other theme value leaves the status bar icon appearance unchanged.
        if (appTheme == 1) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        } else if (appTheme == 2) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        }

        setContent {
            HomeScreen(
                appName = getAppName(),
                themeMode = getThemeState().value,
            ) {
                    // Exposes Compose test tags as resource IDs so UI automation tools can find
                    // elements by them.
                    Surface(modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                        color = LocalAppColors.current.background) {

                        PasspointPage()
                        }
                }
        }

        // Runs for the activity's lifetime, apart from composition. Any non-empty network error
        // opens the dialog with the fixed code 400 passed to the mapper.
        lifecycleScope.launch {
            viewModel.networksFlow.collect { state ->
                if (!state.error.isNullOrEmpty()) {
                    showDialog.value = true
                    dialogMessage.value = mapGenericError(
                        code = 400,
                        message = state.error
                    )
                }
            }
        }
    }
}
