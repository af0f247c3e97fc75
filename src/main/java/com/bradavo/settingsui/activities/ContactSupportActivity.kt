/*
 * Shows a support screen built with Compose, filled from the view model's support state. onCreate
 * sets up the system bars and the content. It then starts one coroutine that calls submitMessage
 * to begin loading and collects supportState. Each emitted Result becomes a write to shared
 * Compose state: isSending drives the progress dialog, showDialog and messageText drive the
 * message dialog, and formState receives the loaded SupportModel. The composable reads these
 * states and clears the dialog state when a button is pressed.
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
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import app.auth.AuthResult
import app.network.error.Result
import app.services.SettingUiModel
import app.settings.SettingsViewModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.settingsui.R
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import settings.model.SupportModel
import settingsui.SettingContactSupportUI

class ContactSupportActivity : BaseActivity() {
    /**
     * Built while the activity is constructed; onCreate replaces it with a new instance, so
     * anything set here before then is dropped.
     */
    private var formState = mutableStateOf(SettingUiModel(isBradavoDevice = ssoState.value))

    @Composable
    fun ContactSupportPage() {
        // remember keeps one state object across recompositions, and assigning it to the field
        // makes the collector in onCreate write to the same object this page reads.
        showDialog = remember {
            mutableStateOf(false)
        }
        isSending = remember {
            mutableStateOf(false)
        }
        // Colors here and below come from parsing getAppName() with toColorInt, which throws if
        // the string is not a color Android can parse.
        SettingContactSupportUI(
            textColor = Color(this.getAppName().toColorInt()),
            isVisible = getSsoState().value,
            uiModel = formState.value,
            onBackClick = {
                this.onBackPressedDispatcher.onBackPressed()
            },
        ) {}
        if (showDialog.value) {
            // The title falls back to R.string.dialog_title when getBrandName() is empty. Both
            // buttons run their stored action, then reset both actions to no-ops and hide the
            // dialog, so an action fires at most once.
            GenericDialog(
                title = if (this@ContactSupportActivity.getBrandName()
                        .isEmpty()
                ) stringResource(R.string.dialog_title) else this@ContactSupportActivity.getBrandName(),
                message = messageText.value,
                positiveButtonText = stringResource(R.string.ok),
                color = Color(this@ContactSupportActivity.getAppName().toColorInt()),
                onNegativeClick = {
                    dismissAction()
                    dismissAction = {}
                    confirmAction = {}
                    showDialog.value = false
                },
                onPositiveClick = {
                    confirmAction()
                    dismissAction = {}
                    confirmAction = {}
                    showDialog.value = false
                },
            )
        }
        // Set by Loading, and cleared by every other result and by submitMessage when there is no
        // token.
        if (isSending.value) {
            ProgressDialog(Color(this.getAppName().toColorInt()))
        }
    }

    private val viewModel: SettingsViewModel by viewModels()
    private lateinit var appColors: CacheStore
    private var showDialog = mutableStateOf(false)
    private var isSending = mutableStateOf(false)
    private var messageText = mutableStateOf("")
    /**
     * These start as no-ops, and the dialog resets them after each button press.
     */
    private var dismissAction: () -> Unit = {}
    private var confirmAction: () -> Unit = {}


    /**
     * Only the first emission of the profile data is read, so later profile changes don't start
     * another load. When a token is present, the outcome of loadSupportInfo arrives through
     * supportState, which onCreate collects.
     */
    fun submitMessage() {
        lifecycleScope.launch {
            val profileRes = viewModel.profileRepository
                .data
                .first()
            // Support info is only loaded once the profile carries a token
            if (profileRes.accessToken
                    .isNullOrEmpty()
            ) {
                isSending.value = false
                return@launch
            }
            viewModel.loadSupportInfo()
        }
    }

    /**
     * The opt-in is required by testTagsAsResourceId on the Surface below.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt after super.onCreate so isBradavoDevice reflects the SSO state at creation; the
        // Success branch below copies into this instance.
        formState = mutableStateOf(SettingUiModel(isBradavoDevice = getSsoState().value))
        // The same color is passed for both arguments, so each bar looks the same whichever one
        // the platform applies.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.navigation_bar_color),
                resources.getColor(R.color.navigation_bar_color),
            ),
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.status_bar_color),
                resources.getColor(R.color.status_bar_color),
            ),
        )
        WindowCompat.getInsetsController(
            window,
            window.decorView,
        ).apply {
            // A light status bar appearance gives dark icons, matching the light bar style set
            // above.
            isAppearanceLightStatusBars = true
        }
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics(false) {
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background,
                content = {
                    ContactSupportPage()
                },
            )
        }
        // The cast throws if the application class does not implement IBradavoApplication.
        appColors = (application as IBradavoApplication).getCacheStore()
        viewModel.isBusy = getSsoState().value
        lifecycleScope.launch {
            // submitMessage launches its own coroutine and returns at once, so supportState is
            // collected without waiting for the profile read.
            submitMessage()
            viewModel.supportState
                .collect { result ->
                    when (result) {
                        is Result.Success<*> -> {
                            isSending.value = false
                            // The cast throws if data is non-null and not a SupportModel, and null
                            // clears the list; copy keeps the isBradavoDevice value set in
                            // onCreate.
                            formState.value = formState.value.copy(settingSupportList = result.data as SupportModel?)
                        }

                        is Result.Error -> {
                            isSending.value = false
                            showDialog.value = true
                            messageText.value = mapGenericError(result.errorType, result.errorDesc)
                        }

                        is Result.Loading -> {
                            isSending.value = true
                        }

                        else -> {
                            isSending.value = false
                            showDialog.value = false
                        }
                    }
                }
        }
    }
}
