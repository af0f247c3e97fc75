/*
 * Shows one secondary admin's details in Compose and lets the user resend that admin's invite.
 * onStart rebuilds the page state with a date format and calls fetchDetails, which asks the view
 * model for the details when the network is up. Two coroutines started in onCreate collect the
 * view model's invite and reinvite results and write into the shared mutable state fields that
 * SecondaryAdminDetailsPage reads. The details body appears only after a successful invite result
 * stores an AdminGetResponse, and a successful reinvite closes the screen.
 */
package com.bradavo.settingsui.activities

import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.services.LoginEvent
import app.settings.SecondaryAccountViewModel
import app.resources.ColorResources
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import datetime.DateAndTimeFormat
import settingsui.SecondaryAdminDetailsUi
import resources.StringResources
import android.os.Bundle
import java.util.Date
import settings.model.AdminGetResponse

class SecondaryAdminDetailsActivity : BaseActivity() {
    private val viewModel by viewModels<SecondaryAccountViewModel>()
    /**
     * Starts with no date format and no admin details; onStart replaces this whole state object
     * with a new one on every start.
     */
    private var pageState: MutableState<LoginEvent> = mutableStateOf(
        LoginEvent(
            dateFormat = null,
            isShowSsoOption = ssoState.value
        )
    )
    private var errorMessage = mutableStateOf("")
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Written by both result collectors; the progress overlay that reads it is drawn only inside
     * the details block.
     */
    private var loading: MutableState<Boolean> = mutableStateOf(false)
    private lateinit var appComponent: CacheStore

    @Composable
    fun SecondaryAdminDetailsPage() {
        // These remember calls keep the field state objects across recompositions, so writes
        // from onStart and the collectors show here.
        showErrorDialog = remember { showErrorDialog }
        loading = remember { loading }
        if (showErrorDialog.value) {
            AlertDialog(
                onDismissRequest = { showErrorDialog.value = false },
                confirmButton = {
                    TextButton(onClick = { showErrorDialog.value = false }) {
                        Text(getString(android.R.string.ok))
                    }
                },
                text = { Text(errorMessage.value) }
            )
        }
        // Only the error dialog can show until a Success result sets adminDetails. createdTime
        // treats the first user's created value as epoch milliseconds for Date and falls back to
        // an empty string when users, created or dateFormat is missing.
        pageState.value.adminDetails?.let { it ->
            SecondaryAdminDetailsUi(
                color = Color(android.graphics.Color.parseColor(getAppName())),
                flag = getSsoState().value,
                state =  it,
                createdTime = it.users?.getOrNull(0)?.created?.let { created -> pageState.value.dateFormat?.dateTimeFormat()?.format(Date(created)) }.orEmpty(),
                onInvite = {
                    it.users?.getOrNull(0)?.email?.let {
                        // Only the first user's email is used; with no users or no email the tap
                        // does nothing.
                        viewModel.sendReinvite(it)
                    }

                },
                onBack = { onBackPressedDispatcher.onBackPressed() }
            )
            // Drawn after the details UI so it sits over it; it never shows while adminDetails is
            // null.
            if (loading.value) {
                ProgressDialog(color = Color(android.graphics.Color.parseColor(getAppName())))
            }

        }
    }


    /**
     * Offline, no request is made and the no-network message is shown in the error dialog instead.
     */
    fun fetchDetails(){
        if (isNetworkAvailable()) {
            viewModel.sendInvite()
        } else {
            showErrorDialog.value = true
            errorMessage.value = getString(StringResources.noNetworkError)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The light and dark arguments use the same colour resource, so each bar keeps one colour
        // in either theme.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(ColorResources.navigationBarColor), resources.getColor(
                    ColorResources.navigationBarColor
                )
            ),
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(ColorResources.statusBarColor), resources.getColor(
                    ColorResources.statusBarColor
                )
            )
        )
        // Sets the status bar to light appearance (dark icons) whatever the auto style above would
        // pick.
        androidx.core.view.WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            true
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Marks the page as one accessibility traversal group so its content is
                        // read as a unit.
                        isTraversalGroup = true
                    },
                color = MaterialTheme.colorScheme.background
            ) {
                SecondaryAdminDetailsPage()
            }
        }
        val application = application as IBradavoApplication
        appComponent =
            application.getCacheStore()
        viewModel.setLoading(getSsoState().value)
        // Launched in lifecycleScope from onCreate, so this collector starts once per activity
        // instance and runs until it is destroyed, not once per onStart.
        lifecycleScope.launch {
            viewModel.observeInviteState().collect { result ->
                when (result) {
                    is Result.Success -> {
                        loading.value = false
                        // Copies the current state so the date format and SSO flag survive and
                        // only adminDetails changes; a null payload clears the details again.
                        pageState.value = pageState.value.copy(adminDetails = result.data as AdminGetResponse?)
                    }

                    is Result.Error -> {
                        loading.value = false
                        errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
                        showErrorDialog.value = true
                    }

                    is Result.Loading -> loading.value = true
                    else -> {
                        // Any other result hides both the overlay and the dialog.
                        loading.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.observeReinviteState().collect { result ->
                when(result){
                    is Result.Success -> {
                        // loading stays true here, leaving the overlay up while the back press
                        // closes the screen.
                        loading.value = true
                        onBackPressedDispatcher.onBackPressed()
                    }
                    is Result.Error -> {
                        loading.value = false
                        errorMessage.value = mapGenericError(result.errorType,result.errorDesc)
                        showErrorDialog.value = true
                    }
                    is Result.Loading -> loading.value = true

                    else -> {
                        loading.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        val ssoState:Boolean = getSsoState().value
        val builder = DateAndTimeFormat.DashboardConfigBuilder(this)

        val dateFormat = builder.build()
        // The new state has no adminDetails, so the details vanish until fetchDetails brings a
        // fresh Success; returning to this screen therefore always loads the details again.
        pageState = mutableStateOf(
            LoginEvent(
                dateFormat = dateFormat,
                isShowSsoOption = ssoState
            )
        )
        // Called before super.onStart, after the new state with its date format is in place.
        fetchDetails()
        super.onStart()
    }
}
