/*
 * Lets the user pick and apply an app language, drawing the picker, a confirmation dialog, an
 * error dialog and a progress dialog from a single composable. The apply callback sends the
 * pending choice to LanguageViewModel, and a collector started in onCreate turns each
 * languageState emission into dialog flags. The activity-level mutable states are the only link
 * between that collector and the composable, so both sides always read the current field rather
 * than a captured copy.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import app.network.error.Result
import app.settings.LanguageViewModel
import com.bradavo.calixapp.CacheStore
import core.CoreApplication
import resources.StringResources
import colors.Endpoints
import app.res.dimens.StringIds
import androidx.compose.ui.graphics.toArgb
import settingsui.LanguageSettingUi
import kotlinx.coroutines.launch

class LanguageSettingActivity : BaseActivity() {
    private val viewModel: LanguageViewModel by viewModels()
    /**
     * Declared as var so the composable can swap in remembered instances; the collector and click
     * handlers look up the field on each use, so they write to whichever instance is current.
     */
    private var showErrorDialog = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var showConfirmDialog = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    private lateinit var cacheStore: CacheStore

    @Composable
    fun LanguageSettingsPage() {
        showErrorDialog = remember { mutableStateOf(false) }
        isLoading = remember { mutableStateOf(false) }

        // Stays null until the stored value arrives, so the let block below draws nothing before
        // then.
        val selectedLanguageState = remember { mutableStateOf<String?>(null) }
        val coroutineScope = rememberCoroutineScope()
        // The language picker is shown once the stored language has been loaded
        LaunchedEffect(Unit) {
            coroutineScope.launch {
                val keyValueStore = (application as CoreApplication).keyValueStore
                selectedLanguageState.value = keyValueStore.get("LANGUAGE_COMMAND_IQ")
            }
        }
        selectedLanguageState.value?.let {
            // Holds the pending choice, seeded once from the stored language; with no remember
            // key, a later change to the stored value does not reset what the user has picked.
            val tempSelectedLanguageState = remember {
                mutableStateOf(
                    it
                )
            }
            // The accent colour comes from getAppName() parsed by toColorInt, which throws unless
            // that string is a colour such as "#RRGGBB"; it is passed as an ARGB Long.
            LanguageSettingUi(
                it,
                Color(getAppName().toColorInt()).toArgb().toLong(),
                {
                    finish()
                },
                {
                    // Only the pending selection is sent, and the progress dialog is raised at
                    // once rather than waiting for a Loading emission; without a network, the
                    // request is skipped and the error dialog shows the no-network text.
                    if (isNetworkAvailable()) {
                        viewModel.applyLanguage(tempSelectedLanguageState.value)
                        isLoading.value = true
                    } else {
                        showErrorDialog.value = true
                        errorMessage.value = getString(StringResources.noNetworkMessage)
                    }
                },
                tempSelectedLanguageState.value,
                { newLanguage -> tempSelectedLanguageState.value = newLanguage }
            )
        }

        if (showConfirmDialog.value) {
            // An empty brand name falls back to the default brand string resource.
            val brand = if (getBrandName().isEmpty()) {
                stringResource(StringIds.defaultBrandName)
            } else {
                getBrandName()
            }
            GenericDialog(
                brand,
                stringResource(StringIds.languageChangedMessage),
                stringResource(StringIds.okButton),
                color = Color(getAppName().toColorInt()),
                onPositiveClick = {
                    val intent = Intent("com.bradavo.home.HOME_PAGE").apply {
                        // Restricting the intent to this package keeps the home-page action from
                        // resolving to another app.
                        setPackage(packageName)
                    }
                    startActivity(intent)
                },
                onNegativeClick = {
                    showConfirmDialog.value = false
                }
            )
        }
        if (showErrorDialog.value) {
            val brand = if (getBrandName().isEmpty()) {
                stringResource(StringIds.defaultBrandName)
            } else {
                getBrandName()
            }
            // Both buttons only dismiss; errorMessage keeps its last text until the next error
            // overwrites it.
            GenericDialog(
                brand,
                errorMessage.value,
                stringResource(StringIds.okButton),
                color = Color(getAppName().toColorInt()),
                onPositiveClick = {
                    showErrorDialog.value = false
                },
                onNegativeClick = {
                    showErrorDialog.value = false
                }
            )
        }
        // Composed after the other dialogs, so while loading it is drawn on top of them.
        if (isLoading.value) {
            ProgressDialog(Color(getAppName().toColorInt()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the same colour as both the light and dark scrim keeps each bar one colour in
        // either system theme.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(Endpoints.navigationBarColor),
                resources.getColor(Endpoints.navigationBarColor)
            ),
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(Endpoints.statusBarColor),
                resources.getColor(Endpoints.statusBarColor)
            )
        )
        // Forces dark status-bar icons whatever the scrim colour.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Exposes Compose test tags as resource IDs so UI Automator tests can find
                        // them.
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background
            ) {
                LanguageSettingsPage()
            }
        }
        // Success ends the session, stops the progress dialog and asks for confirmation. Error stops the progress dialog and
        // shows a mapped message. Any other state clears both.
        lifecycleScope.launch {
            viewModel.languageState.collect { state ->
                when (state) {
                    is Result.Success -> {
                        endPendoSession()
                        isLoading.value = false
                        showConfirmDialog.value = true
                    }
                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        // The shown text comes from mapGenericError using the error type and
                        // description carried by the Error result.
                        errorMessage.value = mapGenericError(
                            state.errorType,
                            state.errorDesc
                        )
                    }
                    is Result.Loading -> {
                        isLoading.value = true
                    }
                    else -> {
                        isLoading.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
        // Assigned after setContent, so cacheStore must not be read during the first composition.
        cacheStore = (application as CoreApplication).cacheStore
    }
}
