/*
 * Shows a network-security details screen in Compose and drives it from a view model's result
 * flow. onCreate builds the date formatter, sets up edge-to-edge system bars, sets the content,
 * starts collecting the view model's stateFlow and only then either requests the proof or flags a
 * no-network error. The collector writes Compose state fields (loading, error flag and message,
 * details model), and the page reads them to draw the details list, an error dialog and a progress
 * dialog.
 */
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.security.SecurityDataViewModel
import app.security.model.NetworkSecurityDetailsUiModel
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import network.security.ui.NetworkSecurityDetailsUI
import datetime.DateAndTimeFormat
import app.resources.ColorResources
import app.res.dimens.StringIds
import resources.StringResources

class NetworkSecurityDetailsActivity : BaseActivity() {

    /**
     * Created lazily in the activity's view-model store on first access, so it is the same
     * instance across configuration changes.
     */
    private val viewModel: SecurityDataViewModel by viewModels()
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    /**
     * These state holders are var so the page can swap in remembered objects; the collector and
     * dialogs always go through the field, so they write to whichever object is current.
     */
    private var detailsState: MutableState<NetworkSecurityDetailsUiModel> =
        mutableStateOf(NetworkSecurityDetailsUiModel())
    private var showError: MutableState<Boolean> = mutableStateOf(false)
    private var loading: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Only shown while showError is true; Result.Error and the no-network branch set it.
     */
    private var errorMessage: MutableState<String> = mutableStateOf("")

    /**
     * Goes through the dispatcher so any registered back callbacks run before the default
     * finishing behaviour.
     */
    private fun dispatchOnBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * When isNetworkAvailable() returns false, no fetch is made, so the flow never reports Loading
     * and only the error dialog appears.
     */
    private fun loadOrShowError() {
        if (isNetworkAvailable()) {
            viewModel.fetchProof()
        } else {
            showError.value = true
            errorMessage.value = getString(StringResources.noNetworkMessage)
        }
    }


    @Composable
    fun NetworkSecurityDetailsPage() {
        // Replaces the field with a remembered state seeded from the field's value at first
        // composition, so an error flagged in onCreate still shows, and later writes reach the
        // object the page reads.
        showError = remember { mutableStateOf(showError.value) }
        // Keeps the object the collector writes: the load started in onCreate has set it, so the
        // progress dialog shows until the flow reports a result, even one that came before the
        // first composition.
        loading = remember { loading }

        /* PROTECTION DETAILS PAGE */

        NetworkSecurityDetailsUI(Color(android.graphics.Color.parseColor(getAppName())).toArgb().toLong(),
            detailsList =detailsState.value.buildDetailsItems(LocalContext.current),
            onBackClick =
            {
                dispatchOnBackPressed()
            })


        /* ERROR DIALOG */

        if (showError.value) {
            // An empty brand name falls back to the default title string.
            val title = getBrandName().let {
                it.ifEmpty { stringResource(StringIds.defaultTitle) }
            }
            // Both buttons only dismiss the dialog; neither retries the fetch.
            GenericDialog(
                title = title,
                message = errorMessage.value,
                positiveButtonText = stringResource(StringIds.dismissLabel),
                onNegativeClick = {
                    showError.value = false
                },
                color = Color(android.graphics.Color.parseColor(getAppName())),
                onPositiveClick = {
                    showError.value = false
                }
            )
        }

        /* PROGRESS DIALOG */

        if (!loading.value) {
            // Keeps the feature-flag entries whose value is true; for example {a=true, b=false}
            // leaves {a=true}.
            val runningTasks = viewModel.featureFlags.filterValues {
                it
            }
            // So the progress dialog can show even when loading is false, as long as any flag is
            // true.
            if (runningTasks.isNotEmpty()) {
                ProgressDialog(
                    color = Color(android.graphics.Color.parseColor(getAppName())),
                )
            }
        } else {
            // While a load is in progress the dialog shows regardless of the flags.
            ProgressDialog(
                color = Color(android.graphics.Color.parseColor(getAppName())),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built first because the copy below stores it in the details model that buildDetailsItems
        // later formats with.
        dateAndTimeFormat =
            DateAndTimeFormat.DashboardConfigBuilder(this).build()

        // copy keeps every other field of the current model and only sets the formatter.
        detailsState.value = detailsState.value.copy(dateAndTimeFormat = dateAndTimeFormat)
        val navigationBarScrim = resources.getColor(ColorResources.navigationBar)
        // Both scrim arguments get the same resource color.
        val navigationBarStyle = SystemBarStyle.light(navigationBarScrim, navigationBarScrim)
        val statusBarScrim = resources.getColor(ColorResources.statusBar)

        enableEdgeToEdge(
            SystemBarStyle.light(statusBarScrim, statusBarScrim),
            navigationBarStyle
        )

        // Forces dark status-bar icons on the light status-bar scrim set above.
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true

        setContent {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .semantics(mergeDescendants = false) {
                                // Exposes Compose test tags as resource ids so UI automation tools
                                // can find the nodes.
                                testTagsAsResourceId = true
                            },
                        color = MaterialTheme.colorScheme.background
                    ) {
                        NetworkSecurityDetailsPage()
                    }
        }


        // Runs until the activity is destroyed, when lifecycleScope cancels the collection.
        lifecycleScope.launch {
            viewModel.stateFlow.collect { status ->
                when (status) {
                    is Result.Success -> {
                        // Storing the response in a copied model triggers recomposition, which
                        // rebuilds the details list from it.
                        loading.value = false
                        detailsState.value =
                            detailsState.value.copy(securityDetailsResponse = status.data)
                    }

                    is Result.Error -> {
                        // Error clears loading first so the progress dialog gives way to the error
                        // dialog.
                        loading.value = false
                        showError.value = true
                        errorMessage.value = mapGenericError(status.errorType, status.errorDesc)
                    }

                    is Result.Loading -> {
                        // Shows the progress dialog until a Success or Error arrives.
                        loading.value = true
                    }

                    else -> {
                        // Any other status hides the error dialog and leaves loading unchanged.
                        showError.value = false
                    }
                }
            }
        }
        // Fetches only when a network is available; otherwise it shows the no-network message
        // instead. Called after the collector starts, so its first value does not clear that.
        loadOrShowError()

    }
}
