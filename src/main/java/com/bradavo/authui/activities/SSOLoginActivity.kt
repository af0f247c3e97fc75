/*
 * Drives a single sign-on login screen: onCreate reads the EMAIL extra, asks authViewModel to
 * build an SSO URL and hands that URL to SSOLoginUI. SSOLoginUI reports redirects, load state and
 * HTTP error codes back through callbacks. Redirects go to authViewModel.handleSsoRedirect, whose
 * ssoResultFlow result either passes the returned locale to ssoViewModel.updateApiLanguage or
 * opens an error dialog. ssoViewModel's whitelabelFlow, collected separately, starts the home page
 * activity on success or error. Compose state fields shared by the flow collectors, callbacks and
 * SSOLoginPage decide which dialog or progress overlay is drawn.
 */
package com.bradavo.authui.activities

import android.content.Intent
import android.graphics.Color as AndroidColor
import android.net.Uri
import android.os.Bundle
import android.util.Log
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
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import auth.model.LoginResponse as TokenResponse
import app.network.error.Result
import app.resources.AppStrings
import app.login.ui.SSOLoginUI
import app.login.AuthViewModel
import app.login.LoginViewModel2

class SSOLoginActivity : BaseActivity() {
    /**
     * Both view models come from viewModels(), so they are scoped to this activity and survive
     * configuration changes.
     */
    private val authViewModel: LoginViewModel2 by viewModels()
    private val ssoViewModel: AuthViewModel by viewModels()

    /**
     * Despite its name, email holds the value read from redirectUrlFlow in onCreate and is passed
     * to SSOLoginUI as entryUrl; it stays empty if that step throws.
     */
    private var email = ""
    private var intentEmail = ""

    /**
     * Written by the flow collectors, the UI callbacks and handleLoginError, and read by
     * SSOLoginPage; any change recomposes the dialogs.
     */
    private var showSignOutDialog = mutableStateOf(false)
    private var showHelpDialog = mutableStateOf(false)
    private var loading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    private var backAction: () -> Unit = {}

    @Composable
    fun SSOLoginPage() {
        // On first composition these fields are replaced with remembered states starting at false,
        // so later writes land in the same objects the page reads.
        showSignOutDialog = remember { mutableStateOf(false) }
        loading = remember { mutableStateOf(false) }

        // onError routes HTTP codes to handleLoginError, onLoading and onHandled both set the
        // progress flag, and onUrl forwards each redirect to handleSsoRedirect, whose outcome
        // arrives via ssoResultFlow.
        SSOLoginUI(
            entryUrl = email,
            onClick = { onBackPressedDispatcher.onBackPressed() },
            onError = { errorCode ->
                handleLoginError(errorCode)
            },
            onLoading = { loading.value = it },
            onHandled = { loading.value = it },
            onUrl = {
                authViewModel.handleSsoRedirect(it)
            }

        )

        // Plain dialog with an empty second label, shown for codes other than 404 and 500 and for
        // SSO result errors; either action resets ssoViewModel, goes back and hides it.
        if (showSignOutDialog.value) {
            val appName = brandName.ifEmpty {
                stringResource(AppStrings.app_name)
            }

            val primaryColor = Color(AndroidColor.parseColor(getAppName()))

            GenericDialog(
                appName,
                errorMessage.value,
                stringResource(AppStrings.ok),
                "",
                primaryColor,
                {
                    ssoViewModel.resetStates()
                    onBackPressedDispatcher.onBackPressed()
                    showSignOutDialog.value = false
                },
                {
                    ssoViewModel.resetStates()
                    onBackPressedDispatcher.onBackPressed()
                    backAction = {}
                    showSignOutDialog.value = false
                })
        }

        // Help dialog for 404 and 500: the first action resets and goes back, while the second
        // resets and opens an external help page without leaving this activity.
        if (showHelpDialog.value) {
            val appName = brandName.ifEmpty {
                stringResource(AppStrings.app_name)
            }
            val primaryColor = Color(AndroidColor.parseColor(getAppName()))
            GenericDialog(
                appName,
                errorMessage.value,
                stringResource(AppStrings.ok),
                stringResource(AppStrings.help),
                primaryColor,
                {
                    ssoViewModel.resetStates()
                    onBackPressedDispatcher.onBackPressed()
                    showHelpDialog.value = false
                },
                {
                    ssoViewModel.resetStates()
                    val i = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://help.provider.example/").normalizeScheme()
                    )
                    startActivity(i)
                    showHelpDialog.value = false
                })
        }

        // Drawn over the page while loading is true, which the UI callbacks and Loading results of
        // either flow set.
        if (loading.value) {
            val primaryColor = Color(AndroidColor.parseColor(getAppName()))
            ProgressDialog(primaryColor)
        }
    }

    /**
     * Maps an HTTP code to a localized message, e.g. 404 gives error_not_found while 401 or 0 fall
     * through to error_generic.
     */
    private fun getErrorText(httpCode: Int): String {
        return when (httpCode) {
            400 -> AppStrings.error_bad_request
            404 -> AppStrings.error_not_found
            500 -> AppStrings.error_server
            else -> AppStrings.error_generic
        }.let { getString(it) }
    }

    fun handleLoginError(errorCode: Int) {
        errorMessage.value = getErrorText(errorCode)
        // Example: 500 sets the error_server text and opens the help dialog; 400 sets
        // error_bad_request and opens the plain dialog.
        if (errorCode == 404 || errorCode == 500) {
            showHelpDialog.value = true
        } else {
            showSignOutDialog.value = true
        }
    }

    /**
     * Assigned only when ssoResultFlow emits Success; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locale: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A missing extra is a null String?, and toString() on it yields the text "null"
            // instead of throwing.
            intentEmail = intent.getStringExtra("EMAIL").toString()
            // email takes redirectUrlFlow.value right after this call, so it only gets the new URL
            // if generateSsoUrl sets it before returning.
            authViewModel.generateSsoUrl(intentEmail)
            email = authViewModel.redirectUrlFlow.value
            Log.d("TAG", "onCreate: $email")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        enableEdgeToEdge()


        // false makes the status bar icons light, for a dark background under the edge-to-edge
        // layout.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { isTraversalGroup = true },
                color = MaterialTheme.colorScheme.background
            ) {
                SSOLoginPage()
            }
        }

        // Obtain locale from whitelabel
        lifecycleScope.launch {
            // Runs in lifecycleScope until the activity is destroyed; each emission updates the
            // shared states.
            authViewModel.ssoResultFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        loading.value = false
                        // A null response or null locale gives an empty string to
                        // updateApiLanguage.
                        locale = (result.data as TokenResponse?)?.locale ?: ""
                        ssoViewModel.updateApiLanguage(locale)
                    }

                    is Result.Error -> {
                        // The text comes from getErrorMessageString with the error type and
                        // description, and this path always uses the plain dialog, whatever the
                        // code.
                        val errorText = getErrorMessageString(result.errorType, result.errorDesc)
                        loading.value = false
                        showSignOutDialog.value = true
                        errorMessage.value = errorText
                        // The plain dialog's second action clears backAction again.
                        backAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        // Any other result clears both the overlay and the plain dialog.
                        loading.value = false
                        showSignOutDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Success and Error both start the home activity by its action, limited by setPackage
            // to components in this app's package.
            ssoViewModel.whitelabelFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        loading.value = false
                        // Navigate to home page
                        val i = Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
                        startActivity(i)
                    }

                    is Result.Error -> {
                        loading.value = false
                        showSignOutDialog.value = false
                        // The description is stored, but showSignOutDialog stays false, so no
                        // dialog shows it before the home page starts.
                        errorMessage.value = result.errorDesc
                        // Navigate to home page even on error
                        val i = Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
                        startActivity(i)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showSignOutDialog.value = false
                    }
                }
            }
        }
    }

}
