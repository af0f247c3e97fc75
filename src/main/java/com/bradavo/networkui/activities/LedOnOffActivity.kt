/*
 * A screen for switching a router's LED on or off that reports the outcome in a dialog. onCreate
 * sets up the system bars and renders the Compose page, then gives the view model the SSO state,
 * the starting LED value from the intent and the first cached router's id. A toggle calls the view
 * model, whose result flow is collected in lifecycleScope. Every result clears the pending flag,
 * and a success or an error opens a dialog whose callbacks are reset after either button.
 */
package com.bradavo.networkui.activities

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
import app.led.LedOnOff
import app.qos2.LedSwitchViewModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardRouterMapModel
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import m4.Colors
import resources.Strings

class LedOnOffActivity : BaseActivity() {

    private val viewModel : LedSwitchViewModel by viewModels()
    /**
     * Despite its name, this decides whether the result dialog is shown; the composable swaps it
     * for a remembered state on first composition.
     */
    private var loadingState = mutableStateOf(false)
    private var toggleInProgress = mutableStateOf(false)
    private var messageState = mutableStateOf("")
    /**
     * Run by the dialog's positive button; only a success sets it, so an error dialog's confirm
     * just closes.
     */
    private var confirmAction: () -> Unit = {}
    private var dismissAction: () -> Unit = {}

    private var routerMapModel: DashboardRouterMapModel = DashboardRouterMapModel()
    private lateinit var runtimeState : CacheStore

    /**
     * Marking the toggle pending first keeps the progress dialog up until the result flow emits.
     */
    private fun setLedEnabled(enabled: Boolean) {
        toggleInProgress.value = true
        viewModel.setLedOnOff(viewModel.getRouterId(), enabled)
    }

    @Composable
    fun LedOnOffUiPage() {
        // remember returns the same instance on later recompositions, so the collector and the
        // dialog share one state object.
        loadingState = remember { mutableStateOf(false) }

        LedOnOff(testIdBackBtn = "", onClick = { onBackPressedDispatcher.onBackPressed() }, onToggle = { setLedEnabled(it) }, checked = viewModel.isLedOn())

        if (loadingState.value) {
            // A non-empty brand name replaces the default dialog title.
            val titleText = brandName.ifEmpty { stringResource(Strings.dialogTitle) }
            GenericDialog(
                title = titleText,
                message = messageState.value,
                positiveButtonText = stringResource(Strings.dialogButton),
                color = Color(android.graphics.Color.parseColor(appName)),
                onPositiveClick = {
                    confirmAction()
                    // reset callbacks
                    confirmAction = {}
                    dismissAction = {}
                    loadingState.value = false
                },
                onNegativeClick = {
                    dismissAction()
                    // reset callbacks
                    confirmAction = {}
                    dismissAction = {}
                    loadingState.value = false
                }
            )
        }
        // The spinner shows while a toggle is pending or any feature flag is true, e.g. {a=false,
        // b=true} filters to {b=true}, which is non-empty, so it shows.
        if (toggleInProgress.value || viewModel.featureFlags.filterValues { it }
                .isNotEmpty()) {
            ProgressDialog(Color(android.graphics.Color.parseColor(appName)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(

            statusBarStyle = SystemBarStyle.auto(
                lightScrim = resources.getColor(Colors.statusBar),
                darkScrim = resources.getColor(Colors.statusBar),
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(Colors.navigationBar),
                resources.getColor(Colors.navigationBar)
            )
        )
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        // A light status bar appearance means dark status bar icons.
        windowInsetsController.isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics(mergeDescendants = false) {
                        // Exposes Compose test tags as resource ids for UI automation.
                        testTagsAsResourceId = true
                    },
                color = MaterialTheme.colorScheme.background
            ) {
                LedOnOffUiPage()
            }
        }
        runtimeState = (application as IBradavoApplication).cacheStore
        // The cached map is used only if it has the expected type; otherwise an empty model leaves
        // the router id unset.
        routerMapModel = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel)
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        else
            DashboardRouterMapModel()
        viewModel.ssoState = ssoState.value
        // A missing extra starts the switch as off.
        viewModel.setLedOn(intent.getBooleanExtra("LED_ON_OFF", false))
        // The LED request targets the first router in the map, when the map has one.
        routerMapModel.routers.firstOrNull()?.let { viewModel.setRouterId(it.routerId) }

        // Collection is cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            viewModel.getOnOffFlow().collect {
                when (it) {
                     is app.network.error.Result.Success -> {
                         toggleInProgress.value = false
                         loadingState.value = true
                         messageState.value = getString(Strings.ledUpdateSuccess)

                         // After a success, confirming the dialog leaves the screen.
                         confirmAction = {
                             onBackPressedDispatcher.onBackPressed()
                         }
                    }
                    is app.network.error.Result.Error -> {
                        toggleInProgress.value = false
                        loadingState.value = true
                        // The error type and description are turned into user-facing text by
                        // mapGenericError.
                        messageState.value = mapGenericError(it.errorType, it.errorDesc)

                    }

                    is app.network.error.Result.Loading -> {
                        // Loading only clears the pending flag; the spinner can still show through
                        // the feature flags.
                        toggleInProgress.value = false
                    }
                    else -> {
                        // Any other result hides the result dialog as well.
                        toggleInProgress.value = false
                        loadingState.value = false
                    }
                }
            }
        }
    }
}
