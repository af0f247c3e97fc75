/*
 * Hosts the Compose screen for changing the passcode and routes its events to PasscodeViewModel.
 * onStart loads the stored PIN into the view model, and SettingPasscodeUI sends each field edit to
 * a view model validator and the save tap to submit. onCreate collects the view model's UI state
 * flow and mirrors it into Compose state fields. On Success the screen closes, and on Error a
 * GenericDialog appears until the user dismisses it.
 */
package com.bradavo.settingsui.activities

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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.settings.PasscodeViewModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.settingsui.R
import dialog.GenericDialog
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.toArgb
import settingsui.SettingPasscodeUI

class PasscodeActivity : BaseActivity() {

    /**
     * This lateinit field is assigned only at the end of onCreate, so reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appComponent: CacheStore

    private val viewModel: PasscodeViewModel by viewModels()
    private var showError = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")

    @Composable
    fun PasscodePage() {
        // Each composition swaps the fields for remembered instances. The flow collector reads the
        // fields at each emission, so it writes to whichever instance the page holds. errorMessage
        // is never replaced.
        showError = remember { mutableStateOf(false) }
        isLoading = remember { mutableStateOf(false) }
        // The string from getAppName() is parsed as a color. Color.parseColor throws
        // IllegalArgumentException if the string is not a recognised color format.
        val primaryColor1 = Color(android.graphics.Color.parseColor(getAppName()))
        val passcodeData = viewModel.passcode
        val formState = viewModel.formState
        // Save passes the activity to submit. The outcome comes back only through getUiStateFlow,
        // not as a return value.
        SettingPasscodeUI(
            color = primaryColor1.toArgb().toLong(),
            formState = formState,
            currentpasscodeVisible = passcodeData,
            currentPasscodeValidator = viewModel::onCurrentPasscodeChanged,
            newPasscodeValidator = viewModel::onNewPasscodeChanged,
            confirmPasscodeValidator = viewModel::onConfirmPasscodeChanged,
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onSaveClick = { viewModel.submit(this) }
        )
        
        if (showError.value) {
            // The dialog title is the brand name when it is non-empty, and the generic error title
            // otherwise.
            val title = if (getBrandName().isEmpty()) stringResource(R.string.error_title) else getBrandName()
            val primaryColor = Color(android.graphics.Color.parseColor(getAppName()))
            GenericDialog(
                title = title,
                message = errorMessage.value,
                positiveButtonText = stringResource(R.string.ok),
                color = primaryColor,
                onPositiveClick = {
                    viewModel.resetState()
                    showError.value = false
                },
                onNegativeClick = {
                    viewModel.resetState()
                    showError.value = false
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same colour is passed for the light and dark scrims, so the bar backgrounds stay the
        // same in either theme.
        enableEdgeToEdge(SystemBarStyle.auto(
            this.resources.getColor(R.color.status_bar_color),
            this.resources.getColor(R.color.status_bar_color)), SystemBarStyle.auto(
            resources.getColor(R.color.navigation_bar_color),
            resources.getColor(R.color.navigation_bar_color)))
        val insetsController: WindowInsetsControllerCompat =
            WindowInsetsControllerCompat(window, window.decorView)
        // This requests dark status-bar icons, which assumes a light status bar colour.
        insetsController.isAppearanceLightStatusBars = true
        setContent {
            Surface(modifier = Modifier
                .fillMaxSize()
                .semantics {
                    // This exposes Compose test tags as view resource IDs, so UI automation tools
                    // can find elements by ID.
                    this.testTagsAsResourceId = true
                },
                color = MaterialTheme.colorScheme.background) {
                PasscodePage()
            }
        }
        // Mirrors the view model's submit state into the UI state holders
        lifecycleScope.launch {
            viewModel.getUiStateFlow().collect {
                    // Loading and Success both leave isLoading true, while Error and any other
                    // state clear it.
                    when (it) {
                        is Result.Loading -> {
                            isLoading.value = true
                        }
                        is Result.Success<*> -> {
                            // The back press closes the screen after a successful save, and
                            // isLoading stays true while it leaves.
                            isLoading.value = true
                            onBackPressedDispatcher.onBackPressed()
                        }
                        is Result.Error -> {
                            isLoading.value = false
                            showError.value = true
                            // showError is set before errorMessage, but both changes land in the
                            // same frame, so the dialog shows the new text.
                            errorMessage.value = it.errorDesc
                        }

                        else -> {
                            isLoading.value = false
                            showError.value = false
                        }
                    }
                }
        }
        appComponent = (application as IBradavoApplication).getCacheStore()
    }


    override fun onStart() {
        // Loads the stored passcode into the view model
        lifecycleScope.launch {
            val keyValueStore = (application as IBradavoApplication).keyValueStore
            // This runs on every onStart, so returning to the screen reloads the stored PIN stored
            // under "PIN_CODE_VALUE".
            val passcode = keyValueStore.getString("PIN_CODE_VALUE")
            viewModel.passcode = passcode
        }
        super.onStart()
    }
}
