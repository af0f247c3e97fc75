/*
 * Shows one router service with an on/off switch and installs or uninstalls that service once the
 * user confirms. On each start it reads the cached dashboard and runs a fetch chain through the
 * view model. The chain goes from the application id to the router map, then to the app list of
 * the first router, whose result sets the switch. Five flow collectors started in onCreate write
 * shared Compose state, meaning the loading, error and confirm flags and their messages, which
 * GlobalServicePage reads. Toggling the switch stores confirm and dismiss lambdas in fields and
 * opens a dialog. Confirming calls install or uninstall, and pressing OK on the resulting success
 * message leaves the screen.
 */
package com.bradavo.networkui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.calixapp.CacheStore
import app.core.IMainApplication
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import dialog.GenericDialog
import dialog.ProgressDialog
import app.network.error.Result
import model2.RouterAgentListResponse
import kotlinx.coroutines.launch
import m4.Colors
import resources.Strings
import model.DashboardApplicationResponse
import model.DashboardRouterMapModel
import networkui.compose.GlobalServiceUI
import app.network.ui.GlobalServiceUiModel
import app.qos2.HomeViewModel
import androidx.compose.ui.semantics.testTagsAsResourceId
import resources.StringResources

/**
 * All page state lives in activity fields rather than in the view model, so it lasts only as long
 * as this activity instance.
 */
class GlobalServiceActivity : BaseActivity() {
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Collects the responses of the fetch chain, with each collector copying in its own part. The
     * page never reads it; the toggle actions read the router map and the service value from it
     * when they run.
     */
    private var dashboardState: MutableState<GlobalServiceUiModel> =
        mutableStateOf(GlobalServiceUiModel())
    /**
     * Drives the single-button dialog, which shows both failures and install or uninstall success
     * messages; errorMessage holds its text.
     */
    private var showError = mutableStateOf(false)
    private var showConfirm = mutableStateOf(false)
    private var loading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    private var dialogMessage = mutableStateOf("")
    /**
     * One-shot callbacks for the dialogs. The message dialog also runs confirmAction on OK. After
     * a successful install or uninstall that is a back press; otherwise it is normally the empty
     * lambda left by the confirm dialog.
     */
    private var confirmAction: () -> Unit = {}
    private var dismissAction: () -> Unit = {}
    /**
     * Assigned in onCreate, which runs before onStart, so onStart can read the cached dashboard
     * from it.
     */
    private lateinit var runtimeState: CacheStore
    /*
    * This function is for content rendering
    */
    @Composable
    fun GlobalServicePage() {
        // Rebinds the field to a state remembered by the composition and seeded with the current
        // value, so an error raised before the first composition is kept. Later writes from the
        // collectors go through the field and reach this same object.
        showError = remember {
            mutableStateOf(showError.value)
        }

        // Unlike showError, the spinner state always starts hidden when first remembered.
        loading = remember {
            mutableStateOf(false)
        }
        // The colour comes from parsing getAppName() as a colour string, and toColorInt throws on
        // text it cannot parse. The switch mirrors the view model's service state. onCheckedChange
        // flips that state before asking for confirmation; cancelling then triggers a refetch that
        // ends in setServiceEnabled.
        GlobalServiceUI(
            false,
            Color(getAppName().toColorInt()),
            viewModel.getAppId(),
            viewModel.getRouterId(),
            viewModel.getServiceState().value.isServiceEnabled,
            onClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onCheckedChange = {
                viewModel.getServiceState().value = viewModel.getServiceState().value.copy(isServiceEnabled = it)
                onServiceToggled(it)
            })

        // The title falls back to the default string when getBrandName() is empty. OK runs
        // confirmAction first and then hides the dialog, while dismissing only hides it.
        if (showError.value) GenericDialog(
            title = if (getBrandName().isEmpty()) stringResource(Strings.defaultDialogTitle) else getBrandName(),
            message = errorMessage.value,
            positiveButtonText = stringResource(Strings.okButton),
            color = Color(getAppName().toColorInt()),
            onPositiveClick = {
                confirmAction()
                showError.value = false
            },
            onNegativeClick = {
                showError.value = false
            }
        )
        // On confirm, this hides the dialog, copies confirmAction into a local, resets the field
        // and only then runs the copy. That order lets a CIEP first-stage action assign the final
        // step and set showConfirm back to true, which reopens the dialog with the new text.
        // Clearing the field after running it would wipe that final step.
        if (showConfirm.value) GenericDialog(
            title = if (getBrandName().isEmpty()) stringResource(Strings.defaultDialogTitle) else getBrandName(),
            message = dialogMessage.value,
            positiveButtonText = stringResource(Strings.confirmButton),
            negativeButtonText = stringResource(Strings.cancelButton),
            color = Color(getAppName().toColorInt()),
            onPositiveClick = {
                showConfirm.value = false
                val action = confirmAction
                confirmAction = {}
                action()
            },
            onNegativeClick = {
                showConfirm.value = false
                dismissAction()
            }
        )

        // All five collectors share this flag, so the spinner follows whichever flow last reported
        // Loading or finished.
        if (loading.value) {
            ProgressDialog(Color(getAppName().toColorInt()))
        }
    }

    /**
     * Chooses the prompt by the service key held in the view model: CIES and the default case ask
     * once, and CIEP asks twice. In every branch the same steps follow. The message is set,
     * confirmAction targets installApp when enabling or uninstallApp when disabling, dismissAction
     * refetches the application id, and showConfirm opens the dialog.
     */
    fun onServiceToggled(isEnabled: Boolean) {
        if(viewModel.getRouterId()=="CIES"){
            if(isEnabled){
                confirmAction = {}
                dismissAction = {}
                // The CIES prompt takes the display name as a format argument of the string
                // resource.
                dialogMessage.value = getString(Strings.ciesEnableConfirmation,viewModel.getAppId())
                // Runs later, so it reads dashboardState at confirm time. The target is the first
                // router of the loaded map, or an empty id if the map has not arrived or lists no
                // routers. The value comes from getServiceValue for this service key.
                confirmAction = {
                    val installValue = dashboardState.value.getServiceValue(viewModel.getRouterId())
                    viewModel.installApp(
                        dashboardState.value.routerMapResponse?.routers?.firstOrNull()?.routerId
                            ?: "", installValue
                    )
                }
                // Cancelling restarts the fetch chain from the application id, and the chain ends
                // by setting the switch from the router's app list.
                dismissAction = {
                    viewModel.fetchApplicationId()
                }
                showConfirm.value = true
            }
            else{
                confirmAction = {}
                dismissAction = {}
                dialogMessage.value = getString(Strings.ciesDisableConfirmation,viewModel.getAppId())
                confirmAction = {
                    val installValue = dashboardState.value.getServiceValue(viewModel.getRouterId())
                    viewModel.uninstallApp(
                        dashboardState.value.routerMapResponse?.routers?.firstOrNull()?.routerId
                            ?: "", installValue
                    )
                }
                dismissAction = {
                    viewModel.fetchApplicationId()
                }
                showConfirm.value = true
            }
        }
        else if(viewModel.getRouterId()=="CIEP"){
            // CIEP asks for a second confirmation before the install or uninstall request
            if(isEnabled){
                confirmAction = {}
                dismissAction = {}
                dialogMessage.value = getString(Strings.ciepEnableConfirmation,viewModel.getAppId())
                // This first stage only swaps in the final prompt and the real install step, then
                // reopens the dialog. For example, the user turns the switch on and confirms the
                // first prompt, then sees the final prompt. Only a second confirm calls
                // installApp, and cancelling at either stage refetches.
                confirmAction = {
                    dialogMessage.value = getString(Strings.ciepEnableFinalConfirmation,viewModel.getAppId())
                    confirmAction = {
                        val installValue = dashboardState.value.getServiceValue(viewModel.getRouterId())
                        viewModel.installApp(
                            dashboardState.value.routerMapResponse?.routers?.firstOrNull()?.routerId
                                ?: "", installValue
                        )
                    }
                    dismissAction = {
                        viewModel.fetchApplicationId()
                    }
                    showConfirm.value = true
                }
                // Covers cancelling the first prompt; the first stage installs its own copy for
                // the second prompt.
                dismissAction = {
                    viewModel.fetchApplicationId()
                }
                showConfirm.value = true
            }
            else{
                confirmAction = {}
                dismissAction = {}
                dialogMessage.value = getString(Strings.ciepDisableConfirmation,viewModel.getAppId())
                // Disabling follows the same two-stage pattern, ending in uninstallApp after the
                // final prompt.
                confirmAction = {
                    confirmAction = {}
                    dismissAction = {}
                    dialogMessage.value = getString(Strings.ciepDisableFinalConfirmation,viewModel.getAppId())
                    confirmAction = {
                        val installValue = dashboardState.value.getServiceValue(viewModel.getRouterId())
                        viewModel.uninstallApp(
                            dashboardState.value.routerMapResponse?.routers?.firstOrNull()?.routerId
                                ?: "", installValue
                        )
                    }
                    dismissAction = {
                        viewModel.fetchApplicationId()
                    }
                    showConfirm.value = true
                }
                dismissAction = {
                    viewModel.fetchApplicationId()
                }
                showConfirm.value = true
            }
        }
        else{
            if(isEnabled){
                confirmAction = {}
                dismissAction = {}
                // The prompt joins the enable text, a space, the display name and a question mark;
                // for a display name Backup it ends in " Backup?".
                dialogMessage.value = getString(Strings.enableServicePrompt)+" "+viewModel.getAppId() + "?"
                confirmAction = {
                    val installValue = dashboardState.value.getServiceValue(viewModel.getRouterId())
                    viewModel.installApp(
                        dashboardState.value.routerMapResponse?.routers?.firstOrNull()?.routerId
                            ?: "", installValue
                    )
                }
                dismissAction = {
                    viewModel.fetchApplicationId()
                }
                showConfirm.value = true
            }
            else{
                confirmAction = {}
                dismissAction = {}
                // Built the same way as the enable prompt, from the disable text.
                dialogMessage.value = getString(Strings.disableServicePrompt)+" "+viewModel.getAppId() + "?"
                confirmAction = {
                    val installValue = dashboardState.value.getServiceValue(viewModel.getRouterId())
                    viewModel.uninstallApp(
                        dashboardState.value.routerMapResponse?.routers?.firstOrNull()?.routerId
                            ?: "", installValue
                    )
                }
                dismissAction = {
                    viewModel.fetchApplicationId()
                }
                showConfirm.value = true
            }
        }
    }
    /*
    This function gets called when the activity is created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars, passing the same brand colour as both the light and the
        // dark scrim for each bar.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(Colors.statusBarColor),
                resources.getColor(Colors.statusBarColor)
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(Colors.navigationBarColor),
                resources.getColor(Colors.navigationBarColor)
            )
        )
        // Asks for dark status bar icons whatever the automatic style picked.
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics {
                    // Exposes Compose test tags as resource ids to UI automation.
                    testTagsAsResourceId = true
                },
                color = MaterialTheme.colorScheme.background
            ) {
                GlobalServicePage()
            }
        }
        // The cast assumes the application class implements IMainApplication; any other
        // application throws ClassCastException here.
        runtimeState = (application as IMainApplication).getCacheStore()
        val appId=intent.getStringExtra("serviceDisplayName")
        val routerId=intent.getStringExtra("serviceKeyName")
        // The string templates turn a missing extra into the text "null" instead of a null id.
        viewModel.setAppId("$appId")
        viewModel.setRouterId("$routerId")
        //Observe application id flow
        lifecycleScope.launch {
            // This is the first link of the chain, started from onStart and from each
            // dismissAction. Storing the application list triggers fetchRouterMap for the next
            // link.
            viewModel.getAppIdFlow().collect { state ->
                when (state) {
                    is Result.Success -> {
                        val data = state.data
                        dashboardState.value =
                            dashboardState.value.copy(applicationIdListResponse = data as DashboardApplicationResponse?)
                        viewModel.fetchRouterMap()
                        loading.value = false
                    }

                    is Result.Error -> {
                        loading.value = false
                        // Errors reuse the message dialog with text from mapGenericError. OK then
                        // runs confirmAction, which is normally empty at this point, so it just
                        // closes.
                        showError.value = true
                        errorMessage.value =
                            mapGenericError(state.errorType, state.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        // Any other Result state clears both the spinner and a visible error
                        // dialog.
                        loading.value = false
                        showError.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            // The second link stores the router map, then loads the app list of the first router
            // in it.
            viewModel.getRouterMapFlow().collect { state ->
                when (state) {
                    is Result.Success -> {
                        val data = state.data
                        dashboardState.value = dashboardState.value.copy(routerMapResponse = data as DashboardRouterMapModel?)
                        // With no map or an empty router list, the app list is requested for an
                        // empty id.
                        val deviceId = data?.routers?.firstOrNull()?.routerId ?: ""
                        viewModel.loadAppList(deviceId)
                        loading.value = false
                    }

                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        errorMessage.value =
                            mapGenericError(state.errorType, state.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showError.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getAppListFlow().collect { state ->
                when (state) {
                    is Result.Success -> {
                        val data = state.data
                        dashboardState.value =
                            dashboardState.value.copy(routerAgentApplicationList = data as RouterAgentListResponse?)
                        // The last link sets the switch from isServiceEnabled over the stored list
                        // for this service key. This brings it back in line after a cancelled
                        // prompt flipped it.
                        viewModel.setServiceEnabled(dashboardState.value.isServiceEnabled(viewModel.getRouterId()))
                        loading.value = false
                    }

                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        errorMessage.value =
                            mapGenericError(state.errorType, state.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showError.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getInstallFlow().collect { state ->
                when (state) {
                    is Result.Success -> {
                        // Success is shown through the message dialog. Setting confirmAction to a
                        // back press makes its OK close this screen.
                        showError.value = true
                        errorMessage.value = viewModel.getAppId()+" "+getString(Strings.installSuccessSuffix)
                        loading.value = false
                        confirmAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }

                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        errorMessage.value =
                            mapGenericError(state.errorType, state.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showError.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Mirrors the install collector for uninstall results, with its own success suffix.
            viewModel.getUninstallFlow().collect { state ->
                when (state) {
                    is Result.Success -> {
                        showError.value = true
                        errorMessage.value = viewModel.getAppId()+" "+getString(Strings.uninstallSuccessSuffix)
                        loading.value = false
                        confirmAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }

                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        errorMessage.value =
                            mapGenericError(state.errorType, state.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        loading.value = false
                        showError.value = false
                    }
                }
            }
        }


    }

    override fun onStart() {
        // The cast requires the cache to hold a DashboardResponseModel under DASHBOARD; a missing
        // entry or another type throws here.
        dashboardState.value = dashboardState.value.copy(networkDashboardResponse = runtimeState.get("DASHBOARD") as DashboardResponseModel)
        // Runs on every start, so returning to the screen restarts the fetch chain. Offline it
        // only shows the no-network message and fetches nothing.
        if (isNetworkAvailable()) {
            viewModel.fetchApplicationId()
        } else {
            showError.value = true
            errorMessage.value = getString(StringResources.noNetworkMessage)
        }
        super.onStart()
    }

}
