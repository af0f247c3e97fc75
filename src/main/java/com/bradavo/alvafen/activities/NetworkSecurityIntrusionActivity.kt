package com.bradavo.alvafen.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import baseres.BaseStrings
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import app.network.error.Result
import app.resources.ThemeColors as SecurityColors
import securityres.SecurityStrings
import network.security.ui.SecurityIntrusionSettingsUI
import app.security.SecurityIntrusionViewModel

/**
 * Activity for displaying and managing network intrusion settings.
 *
 * Settings are loaded through [SecurityIntrusionViewModel] and displayed using Compose UI components.
 *
 * **Features:**
 * - Displays the intrusion settings provided by the view model
 * - Passes changed settings back to the view model
 * - Shows confirmation and error dialogs based on operation results
 * - Network connectivity checking with error handling
 *
 * **Lifecycle:** Extends [BaseActivity] for common activity functionality
 */
class NetworkSecurityIntrusionActivity : BaseActivity() {
    private val viewModel = viewModels<SecurityIntrusionViewModel>()

    /** Controls error dialog visibility */
    private var errorVisible = mutableStateOf(false)

    /** Controls confirmation dialog visibility (shown after successful update) */
    private var confirmVisible = mutableStateOf(false)

    /** Controls loading state during API calls */
    private var loading = mutableStateOf(false)

    /** Stores the current error message to display */
    private var errorMessage = mutableStateOf("")

    /**
     * Returns the ViewModel instance for data operations.
     *
     * @return The [SecurityIntrusionViewModel] instance
     */
    private fun getViewModel(): SecurityIntrusionViewModel {
        // viewModels is lazy; the view model is created on the first access to value.
        return viewModel.value
    }

    /**
     * Checks network connectivity before loading intrusion settings.
     * If network is available, triggers data fetch from API.
     * If network is unavailable, shows error dialog with network unavailable message.
     */
    private fun checkNetworkAndLoad() {
        if (isNetworkAvailable()) {
            viewModel.value.loadSettings()
        } else {
            errorVisible.value = true
            errorMessage.value = getString(BaseStrings.noNetworkMessage)
        }
    }

    /**
     * Navigates back to the previous activity using BackPressedDispatcher.
     */
    private fun navigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Composable function that renders the intrusion settings page.
     *
     * Displays:
     * - The [IntrusionSettingsScreen] with settings list
     * - Confirmation dialog after successful toggle (if triggered)
     * - Error dialog for API or network failures
     * - Loading progress dialog during API calls
     */
    @Composable
    fun SecurityIntrusionSettingsPage() {
        // The error and loading states keep their existing objects, which the collectors write, so
        // a result that came before the first composition is kept.
        errorVisible = remember { errorVisible }
        // The load started in onCreate has set loading, so the progress dialog covers the screen
        // until the intrusion flow emits a non-loading result.
        loading = remember { loading }

        SecurityIntrusionSettingsUI(
            code = Color(android.graphics.Color.parseColor(getAppName())),
            intrusionList = getViewModel().settingsList,
            onBackClick = {
                navigateBack()
            },
            onInfoClick = {
                trackPendoEvent(
                    getString(SecurityStrings.trackedEventName),
                    getString(SecurityStrings.trackedEventDetail)
                )
            },
            onSaveClick = {
                getViewModel().updateSettings(it)
            }
        )

        if (confirmVisible.value) {
            // An empty brand name falls back to the default dialog title; a non-empty one is used
            // as is.
            val brand = getBrandName().ifEmpty { stringResource(SecurityStrings.defaultDialogTitle) }
            GenericDialog(
                title = brand,
                message = stringResource(SecurityStrings.settingsUpdatedMessage),
                positiveButtonText = stringResource(SecurityStrings.dialogOkLabel),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = { confirmVisible.value = false },
                onNegativeClick = { confirmVisible.value = false })
        }

        if (errorVisible.value) {
            // Same title fallback as the confirmation dialog: empty brand name gives the default
            // title.
            val brand = getBrandName().ifEmpty { stringResource(SecurityStrings.defaultDialogTitle) }
            GenericDialog(
                title = brand,
                message = errorMessage.value,
                positiveButtonText = stringResource(SecurityStrings.dialogOkLabel),
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = { errorVisible.value = false },
                onNegativeClick = { errorVisible.value = false }
            )
        }

        if (loading.value) {
            ProgressDialog(Color(android.graphics.Color.parseColor(getAppName())))
        } else {
            // Entries whose value is true are kept, so the progress dialog stays up while any such
            // entry remains, even after loading ends.
            val settingsSelectionList = getViewModel().getSettingsSelection().filter {
                it.value
            }
            if (settingsSelectionList.isNotEmpty()) {
                ProgressDialog(Color(android.graphics.Color.parseColor(getAppName())))
            }
        }
    }

    /**
     * Called when the activity is first created.
     *
     * Sets up the Compose content and:
     * - Collects intrusion data flow for getting intrusion settings response
     * - Collects network state flow for toggle operation results
     * - Handles loading, success, and error states
     *
     * @param savedInstanceState Bundle containing the activity's previous state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the light and dark variants use the same color, so the bar colors do not change
        // with the system theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(SecurityColors.statusBarColor),
                resources.getColor(SecurityColors.statusBarColor)
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(SecurityColors.navigationBarColor),
                resources.getColor(SecurityColors.navigationBarColor)
            )
        )
        // Light status bars make the status bar icons dark, for contrast with the status bar color
        // set above.
        WindowInsetsControllerCompat(
            window, window.decorView
        ).isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { isTraversalGroup = true },
                color = MaterialTheme.colorScheme.background
            ) {
                SecurityIntrusionSettingsPage()
            }
        }

        // Observe flows
        lifecycleScope.launch {
            // Collection runs in lifecycleScope and is cancelled when the activity is destroyed.
            viewModel.value.intrusionDataFlow.collect {
                when (it) {
                    is Result.Success -> {
                        loading.value = false
                    }

                    is Result.Loading -> loading.value = true
                    is Result.Error -> {
                        loading.value = false
                        errorVisible.value = true
                        // The error text is set together with visibility so the dialog shows the
                        // message of the latest error.
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    }

                    else -> errorVisible.value = false
                }
            }
        }

        // Observe flows
        lifecycleScope.launch {
            // This flow carries the results of updateSettings, which is called from the toggle
            // callback.
            viewModel.value.intrusionUpdateFlow.collect {
                when (it) {
                    is Result.Success -> {
                        loading.value = false
                        // Success here means an update went through, so the confirmation dialog is
                        // shown; loading is cleared first so the progress dialog does not sit over
                        // it.
                        confirmVisible.value = true

                    }

                    is Result.Loading -> loading.value = true
                    is Result.Error -> {
                        loading.value = false
                        errorVisible.value = true
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                    }

                    else -> errorVisible.value = false
                }
            }
        }
        // The load is started after the flows above are collected, so the value they first hold
        // does not clear the no-network error.
        checkNetworkAndLoad()
    }

}
