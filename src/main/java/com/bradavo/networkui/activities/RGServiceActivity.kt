/*
 * Shows one service, chosen by the "serviceKeyName" intent extra, as a list of routers with their
 * install status, and lets the user install or uninstall it on each router through confirmation
 * dialogs. onCreate sets the Compose content and, when the SSO state is true, seeds uiState from
 * the application's CacheStore. It then collects seven view-model result flows. Each collector
 * folds its Success data into an immutable copy of uiState and sets the shared MutableState flags
 * that RGServicePage reads to pick a dialog. Loading runs as a chain: app IDs, then the router
 * map, then one applications request per matching router. Dialog buttons run whichever
 * confirmAction/cancelAction lambdas were stored last, so every handler stores them before raising
 * a dialog flag.
 */
package com.bradavo.networkui.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color as AndroidColor
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.activity.compose.setContent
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
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardMenuListModel
import com.bradavo.home.model.DashboardResponseModel
import app.res.dimens.StringIds
import dialog.AlexaLanguagePopup
import dialog.GenericDialog
import dialog.ProgressDialog
import dialog.SmartThingDialog
import kotlinx.coroutines.launch
import app.network.error.Result
import org.json.JSONObject
import m4.Colors
import resources.Strings
import networkui.compose.RGServiceDetailUi
import networkui.compose.RGServiceListModel
import app.network.ui.RGServiceUiModel as RgServiceUiModel
import model.DashboardApplicationResponse
import model.DashboardRouterMapModel
import model2.AlexaRefreshTokenResponse
import app.qos2.AppRouterViewModel

class RGServiceActivity : BaseActivity() {
    /**
     * All network calls go through this activity-scoped view model, and every result arrives back
     * on one of its flows collected in onCreate.
     */
    private val viewModel: AppRouterViewModel by viewModels()
    /**
     * Assigned in onCreate from the application object and read there only when the SSO state is
     * true.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Taken from the intent in onCreate. A missing extra becomes the literal string "null" because
     * of toString() on a null. The values "alexa" and "sthub", compared ignoring case, pick
     * special install paths.
     */
    private var serviceKey: String = ""
    private var clientSecret = "YOUR_CLIENT_SECRET"
    /**
     * Replaced with a new value from viewModel.createCodeVerifier() each time startAlexaLinking
     * runs.
     */
    private var code_verifier = ""
    private var code_challenge_method = "S256"
    /**
     * Holds every loaded response. Collectors always replace it with copy(...) rather than
     * mutating it, so reading uiState.value in RGServicePage recomposes on each change.
     */
    private var uiState: MutableState<RgServiceUiModel> = mutableStateOf(RgServiceUiModel())
    /**
     * RGServicePage replaces this and the next flags with remembered states on composition, so the
     * collectors and the dialogs share the same objects from then on.
     */
    private var errorDialogmutableState: MutableState<Boolean> = mutableStateOf(false)
    private var isLoadingmutableState: MutableState<Boolean> = mutableStateOf(false)
    private var isInstallmutableState: MutableState<Boolean> = mutableStateOf(false)
    private var errorMessagemutableState: MutableState<String> = mutableStateOf("")
    private var isCustomDialog: MutableState<Boolean> = mutableStateOf(false)
    private var isShowLanguageDialog: MutableState<Boolean> =  mutableStateOf(false)

    /**
     * Body text for the yes/no dialog, built by handleStatusResult before it raises
     * isInstallmutableState.
     */
    private var alertMessage: MutableState<String> =  mutableStateOf("")
    /**
     * Run by the positive button of both GenericDialogs. The yes/no dialog resets it to a no-op
     * after running it, but the OK dialog does not, so an earlier action stays in place until a
     * handler replaces it.
     */
    private var confirmAction: () -> Unit = { }
    /**
     * Run by the negative button of both GenericDialogs, with the same reset rule as
     * confirmAction.
     */
    private var dismissAction: () -> Unit = { }
    private var cancelAction: () -> Unit = { }
    /**
     * True once the verifier and challenge setup finishes without throwing, false if it throws.
     */
    private  var alexaPaired = false
    /**
     * Passed as the pairing argument to updateToken when a language is picked.
     */
    var pairingCode = ""
        private set
    private  var statusStr = ""
    private  var deviceInfo = ""
    /**
     * Holds the routerId of the row chosen for Alexa linking, so it can later be passed to
     * updateToken.
     */
    private  var alexaAuthCode = ""
    /**
     * Draws the router list for serviceKey and overlays the dialogs whose flags are set. Several
     * can show at once, and the progress dialog is emitted last. Each flag field is reassigned to
     * a remembered state here, and that keeps the flags alive across recompositions.
     */
    @Composable
    fun RGServicePage() {
        errorDialogmutableState =  remember {
            mutableStateOf(false)
        }
        isLoadingmutableState = remember {
            mutableStateOf(false)
        }
        isInstallmutableState = remember {
            mutableStateOf(false)
        }
        isShowLanguageDialog = remember {
            mutableStateOf(false)
        }
        isCustomDialog = remember {
            mutableStateOf(false)
        }
        val title = uiState.value.getServiceDisplayName(serviceKey, this)
        // parseColor accepts only "#RRGGBB", "#AARRGGBB" or a known color name, and throws
        // IllegalArgumentException otherwise, so getAppName() must return such a string.
        val color = Color(AndroidColor.parseColor(getAppName()))
        val appListData = uiState.value.buildServiceRows(serviceKey)
        RGServiceDetailUi(
            color = color,
            onBack = { onBackPressedDispatcher.onBackPressed() },
            serviceDisplayName = title,
            serviceKeyName = serviceKey,
            items = appListData,
            onItemSelected = { dashboardItem ->
                handleStatusResult(dashboardItem)
            },
        )
        // Message-only dialog with OK: it shows errors and success messages alike. The title falls
        // back to the app name when brandName is empty, and the empty negative text leaves no
        // second label.
        if (errorDialogmutableState.value) {
            GenericDialog(
                title = if (brandName.isEmpty()) {
                    stringResource(Strings.appName)
                } else {
                    brandName
                },
                message = errorMessagemutableState.value,
                positiveButtonText = stringResource(Strings.ok),
                negativeButtonText = "",
                color = color,
                onNegativeClick = {
                    errorDialogmutableState.value = false
                    cancelAction()
                },
                onPositiveClick = {
                    errorDialogmutableState.value = false
                    confirmAction()
                }
            )
        }
        // Yes/no confirmation. Each button runs its own stored action and then clears only that
        // one lambda before hiding the dialog.
        if (isInstallmutableState.value) {
            GenericDialog(
                title = if (brandName.isEmpty()){
                    stringResource(Strings.appName)
                } else{
                    brandName
                },
                message = alertMessage.value,
                positiveButtonText = stringResource(Strings.yes),
                negativeButtonText = stringResource(Strings.no),
                color = color,
                onNegativeClick = {
                    cancelAction()
                    cancelAction = {}
                    isInstallmutableState.value = false
                },
                onPositiveClick = {
                    confirmAction()
                    confirmAction = {}
                    isInstallmutableState.value = false
                },
            )
        }
        // Alexa language picker. onDismiss does nothing, so only a selection clears the flag. The
        // selected key indexes supportedLocales, and updateToken gets the service ID, the stored
        // token, pairingCode, alexaAuthCode and that locale.
        if (isShowLanguageDialog.value){
            AlexaLanguagePopup(onDismiss = {

            }, onLanguageSelected = {
                isShowLanguageDialog.value = false
                viewModel.updateToken(uiState.value.getServiceId(serviceKey), uiState.value.alexaToken, pairingCode, alexaAuthCode,
                    viewModel.supportedLocales[it]
                )
            })
        }
        // Raised only after a successful "sthub" install. Negative navigates back; positive opens
        // the store listing but leaves this flag set.
        if (isCustomDialog.value){
            SmartThingDialog(
                title = if (brandName.isEmpty()){
                    stringResource(Strings.appName)
                } else{ brandName },
                message = stringResource(Strings.smartThingsAppPrompt),
                positiveButtonText = stringResource(StringIds.installApp),
                linkingText = stringResource(id = Strings.ok),
                color = color,
                onNegativeClick = {
                    onBackPressedDispatcher.onBackPressed()
                    isCustomDialog.value = false
                },
                onPositiveClick = {
                    openAppStore()
                }
            )
        }
        // Any collector's Loading result sets this flag, and their other branches clear it.
        if (isLoadingmutableState.value) {
            ProgressDialog(color = color)
        }
    }

    /**
     * A known error text is matched as a substring and replaced with a localized message; anything
     * else is passed to mapGenericError with its type.
     */
    private fun mapErrorMessage(errorType: Int, errorDesc: String): String {
        if (errorDesc.contains("Another app is being installed, so please try again later.")){
            return getString(Strings.anotherAppInstalling)
        }
        return  mapGenericError(errorType, errorDesc)
    }
    /**
     * The "alexa" key, compared ignoring case, goes to the code-challenge setup instead of calling
     * installApplication with the row's router.
     */
    private fun startLinking(dashboardItem: RGServiceListModel) {
        if (serviceKey.equals("alexa", ignoreCase = true)) {
            alexaAuthCode = dashboardItem.routerId
            startAlexaLinking(dashboardItem, this)
        } else {
            viewModel.installApplication(uiState.value.getServiceId(serviceKey), dashboardItem.routerId)
        }
    }

    /**
     * Builds a JSON object holding the row's serial number under productInstanceAttributes along
     * with client and product fields. It then creates a code verifier and asks the view model for
     * an S256 challenge. Any exception sets alexaPaired to false and hides the progress dialog.
     */
    private fun startAlexaLinking(dashboardItem: RGServiceListModel, context: Context) {
        val json = JSONObject()
        val productInstanceAttributes = JSONObject()

        try {
            productInstanceAttributes.put("deviceSerialNumber", dashboardItem.fSanSerialNum)
            json.put("productInstanceAttributes", productInstanceAttributes)
            json.put("clientID", "YOUR_CLIENT_ID")
            json.put("clientSecret", clientSecret)
            json.put("productID", "GigaSpire")

            // S256 means the challenge is derived from a SHA-256 hash of this verifier, so the
            // same verifier must be kept for the later token exchange.
            code_verifier = viewModel.createCodeVerifier()
            viewModel.createCodeChallenge(code_verifier, "S256")
            alexaPaired = true
        } catch (e: Exception) {
            alexaPaired = false
            isLoadingmutableState.value = false
        }
    }

    /**
     * Despite its name, this calls uninstallApplication on the row's router for the current
     * service ID.
     */
    private fun retryLinking(dashboardItem: RGServiceListModel){
        viewModel.uninstallApplication(uiState.value.getServiceId(serviceKey), dashboardItem.routerId)
    }
    /**
     * Only a router whose routerStatus equals "Good", ignoring case, gets a prompt. When status is
     * false it offers install, and when true it offers uninstall. In both cases "No" calls
     * loadAppId, which restarts the whole loading chain and refreshes the rows.
     */
    private fun handleStatusResult(dashboardItem: RGServiceListModel) {
        if (dashboardItem.routerStatus.equals("Good", ignoreCase = true)) {
            // Start installation dialog logic
            if (!dashboardItem.status) {

                // The message is the installConfirmation text, a space, the service display name
                // and "?".
                alertMessage.value =getString(Strings.installConfirmation) + " " + uiState.value.getServiceDisplayName(serviceKey, this) + "?"
                cancelAction  = {
                    viewModel.loadAppId()
                }
                confirmAction = {
                    startLinking(dashboardItem)
                }
                isInstallmutableState.value = true
            }
            // Start uninstallation dialog logic
            else {
                alertMessage.value = getString(Strings.uninstallConfirmation) + " " + uiState.value.getServiceDisplayName(serviceKey, this) + "?"
                cancelAction  = {
                    viewModel.loadAppId()
                }
                confirmAction = {
                    retryLinking(dashboardItem)
                }
                isInstallmutableState.value = true
            }

        } else {

            // Any other status, for example "Offline", is formatted into routerStatusError and
            // shown in the OK dialog.
            errorMessagemutableState.value = getString(Strings.routerStatusError, dashboardItem.routerStatus)
            errorDialogmutableState.value = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh state object is created before setContent, so the composition reads the same
        // object the collectors replace.
        uiState = mutableStateOf(RgServiceUiModel())
        // Gives the light and dark variants the same resource colors, so the bar colors do not
        // follow the system theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(Colors.statusBar),
                resources.getColor(Colors.statusBar),
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(Colors.navigationBar),
                resources.getColor(Colors.navigationBar)
            ),
        )
        // Forces dark status-bar icons regardless of theme.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                // testTagsAsResourceId on the enclosing Surface exposes Compose test tags as view
                // resource IDs to UI tests.
                RGServicePage()
            }
        }

        runtimeState = (application as IBradavoApplication).cacheStore
        serviceKey = intent.getStringExtra("serviceKeyName").toString()
        // Without SSO state nothing is seeded or requested. With it, missing or mistyped cache
        // entries fall back to empty models, and loadAppId starts the chain.
        if (getSsoState().value){
            val tempUiState = uiState.value
            uiState.value = tempUiState.copy(networkDashboardResponse = runtimeState.get("DASHBOARD") as? DashboardResponseModel?:DashboardResponseModel(), routerModelsResponse = runtimeState.get(
                "ROUTER_MODELS") as? DashboardMenuListModel?:DashboardMenuListModel())
            viewModel.loadAppId()
        }

        // Success stores the application list and immediately requests the router map. Results
        // that are not Success, Error or Loading hide both progress and error.
        lifecycleScope.launch {
            viewModel.appIdFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        uiState.value = uiState.value.copy(
                            applicationIdListResponse = result.data as DashboardApplicationResponse?
                        )
                        viewModel.loadRouterMap()
                        isLoadingmutableState.value = false
                    }
                    is Result.Error -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = true
                        errorMessagemutableState.value = mapErrorMessage(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoadingmutableState.value = true
                    }
                    else -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = false
                    }

                }
            }
        }
        // Success stores the map and issues one loadRouterApplications per matching router; two
        // matches mean two requests. An empty match list shows noRoutersFound. Progress is hidden
        // here, and the app requests' own Loading results show it again.
        lifecycleScope.launch {
             viewModel.routerMapFlow.collect { result ->
                 when (result) {
                        is Result.Success -> {
                            uiState.value = uiState.value.copy(
                                routerMapResponse = result.data as DashboardRouterMapModel?
                            )
                          val routerIds =   uiState.value.getServicesMatching(serviceKey)
                            if (routerIds.isNotEmpty()){
                                routerIds.forEach {
                                    viewModel.loadRouterApplications(it.routerId)
                                }
                            }else{
                                errorMessagemutableState.value = getString(Strings.noRoutersFound)
                                errorDialogmutableState.value = true
                            }
                            isLoadingmutableState.value = false
                        }
                        is Result.Error -> {
                            isLoadingmutableState.value = false
                            errorDialogmutableState.value = true
                            errorMessagemutableState.value = mapErrorMessage(result.errorType, result.errorDesc)
                        }
                        is Result.Loading -> {
                            isLoadingmutableState.value = true
                        }
                        else -> {
                            isLoadingmutableState.value = false
                            errorDialogmutableState.value = false
                        }

                    }
            }
        }

        // Reads viewModel.routerApplications rather than result.data, then logs each built row's
        // router name and status.
        lifecycleScope.launch {
            viewModel.routerAppListFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        uiState.value = uiState.value.copy(
                            mapRouterAgentApplicationList = viewModel.routerApplications
                        )

                        uiState.value.buildServiceRows(serviceKey).forEach { x ->
                            (application as IBradavoApplication).logger.log("FireBaseHelper",x.routerName + "Status" + x.status)
                        }
                        isLoadingmutableState.value = false
                    }
                    is Result.Error -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = true
                        errorMessagemutableState.value = mapErrorMessage(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoadingmutableState.value = true
                    }
                    else -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = false
                    }

                }
            }
        }
        // On success both actions are reset and replaced. OK opens the store prompt for "sthub"
        // and goes back otherwise, while the negative button always goes back. The message is the
        // display name, a space, installSuccess and a period.
        lifecycleScope.launch {
            viewModel.installApplicationFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        confirmAction = { }
                        cancelAction = { }
                        errorMessagemutableState.value = uiState.value.getServiceDisplayName(serviceKey, this@RGServiceActivity)+" "+ getString(Strings.installSuccess) + "."
                        confirmAction = {
                            if (serviceKey.equals("sthub", ignoreCase = true)) {
                                isCustomDialog.value = true
                            } else {
                                onBackPressedDispatcher.onBackPressed()
                            }
                        }
                        cancelAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        errorDialogmutableState.value = true
                        isLoadingmutableState.value = false
                    }
                    is Result.Error -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = true
                        errorMessagemutableState.value = mapErrorMessage(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoadingmutableState.value = true
                    }
                    else -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = false
                    }

                }
            }
        }
        // On success both buttons of the resulting OK dialog navigate back, and the message has no
        // trailing period.
        lifecycleScope.launch {
            viewModel.uninstallFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        confirmAction = { }
                        cancelAction = { }
                        errorMessagemutableState.value = uiState.value.getServiceDisplayName(serviceKey, this@RGServiceActivity)+" "+ getString(Strings.uninstallSuccess)
                        confirmAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        cancelAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        errorDialogmutableState.value = true
                        isLoadingmutableState.value = false
                    }
                    is Result.Error -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = true
                        errorMessagemutableState.value = mapErrorMessage(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoadingmutableState.value = true
                    }
                    else -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = false
                    }

                }
            }
        }

        // A refresh token on Success is stored in uiState and opens the language picker, whose
        // choice feeds updateToken.
        lifecycleScope.launch {
            viewModel.tokenFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        uiState.value = uiState.value.copy(
                            alexaRefreshTokenData = result.data as AlexaRefreshTokenResponse?
                        )
                        isLoadingmutableState.value = false
                        isShowLanguageDialog.value = true
                    }
                    is Result.Error -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = true
                        errorMessagemutableState.value = mapErrorMessage(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoadingmutableState.value = true
                    }
                    else -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = false
                    }

                }
            }
        }
        // A successful token update is reported with the install-success text, and both buttons
        // then navigate back.
        lifecycleScope.launch {
            viewModel.tokenUpdateFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        confirmAction = { }
                        cancelAction = { }
                        errorMessagemutableState.value = uiState.value.getServiceDisplayName(serviceKey, this@RGServiceActivity)+" "+ getString(Strings.installSuccess)
                        confirmAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        cancelAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        errorDialogmutableState.value = true
                        isLoadingmutableState.value = false
                    }
                    is Result.Error -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = true
                        errorMessagemutableState.value = mapErrorMessage(result.errorType, result.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoadingmutableState.value = true
                    }
                    else -> {
                        isLoadingmutableState.value = false
                        errorDialogmutableState.value = false
                    }

                }
            }
        }


    }

    /**
     * Adds nothing: all loading is started once from onCreate, not on each resume.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }


    /**
     * Tries the store app's market: URI first. If no activity handles it,
     * ActivityNotFoundException triggers the same listing as a web URL.
     */
    private fun openAppStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.samsung.android.oneconnect")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.samsung.android.oneconnect")))
        }
    }
}
