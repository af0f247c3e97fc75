/*
 * Shows a Compose screen where the user reorders default QoS priority categories by dragging, and
 * reports loading, failures and a successful save through progress and message dialogs. onCreate
 * styles the window, sets the content, then starts two collectors on the view model's fetch and
 * update flows that write into this activity's mutable state fields. The composable reads those
 * fields, so each flow emission redraws the list and dialogs. onStart requests the data when a
 * network is available, or raises a no-network dialog directly. The dialog's button callbacks live
 * in fields that the update collector can set and every click resets.
 */
package com.bradavo.networkui.activities

import android.graphics.Color.parseColor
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
import com.bradavo.calixapp.CacheStore
import core.ICalixApplication
import baseres.R as BaseR
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import app.network.ui.DefaultPriorityUiModel
import networkui.compose.DefaultPriorityUi
import app.qos2.QosViewModel
import res.R
import app.network.error.Result

class DefaultPriorityActivity() : BaseActivity() {

    /**
     * Obtained through viewModels(), so the items list and flows belong to the activity's
     * ViewModel scope rather than to a single composition.
     */
    private val qosViewModel: QosViewModel by viewModels()

    /**
     * Built while the activity is constructed; onCreate replaces it with a fresh model.
     */
    private var uiState = mutableStateOf(DefaultPriorityUiModel(isBradavoDevice = ssoState.value))
    private var showErrorDialog = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    private lateinit var cacheStore: CacheStore

    /**
     * Run by the dialog's positive and negative buttons. They default to no-ops, so an error
     * dialog just closes; only a successful update sets primaryAction, which makes it navigate
     * back.
     */
    private var primaryAction: () -> Unit = {}
    private var secondaryAction: () -> Unit = {}

    @Composable
    fun DefaultPriorityPage() {
        // The composition remembers the field's own state, so writes from the collectors and
        // onStart, made before or after the first composition, reach the dialog below.
        showErrorDialog = remember { showErrorDialog }
        // Dragging reorders the view model's list by index, and the end of a drag calls updateQos,
        // whose progress arrives through qosUpdateStateFlow. The info click only records an
        // analytics event.
        DefaultPriorityUi(
            primaryColor = Color(parseColor(appName)),
            onBackPressed = {
                onBackPressedDispatcher.onBackPressed()
            },
            onItemsDragComplete = {
                qosViewModel.updateQos()
            },
            items = qosViewModel.items, onItemDrag = { fromIndex, toIndex ->
                qosViewModel.moveItem(fromIndex, toIndex)
            }, onClickInfo = {
                trackPendoEvent(
                    getString(R.string.defaultPriorityEvent),
                    getString(R.string.infoClickedEvent)
                )
            })

        if (showErrorDialog.value) {
            val brand = brandName
            // The title falls back to the default string when brandName is empty. Each button runs
            // its action, then resets both actions to no-ops before hiding the dialog, so a later
            // error dialog does not inherit the navigate-back action.
            GenericDialog(
                title = if (brand.isEmpty()) stringResource(R.string.defaultDialogTitle) else brand,
                message = errorMessage.value,
                positiveButtonText = stringResource(R.string.dialogPrimaryAction),
                color = Color(parseColor(appName)),
                onPositiveClick = {
                    primaryAction()
                    primaryAction = {}
                    secondaryAction = {}
                    showErrorDialog.value = false
                },
                onNegativeClick = {
                    secondaryAction()
                    primaryAction = {}
                    secondaryAction = {}
                    showErrorDialog.value = false
                }
            )
        }

        // Progress is shown while loading or while any selection flag is set
        if (isLoading.value) {
            ProgressDialog(
                color = Color(parseColor(appName)),
            )
        } else {
            // Keeps the entries whose value is true. For example, with one flag true and isLoading
            // false, the progress dialog stays visible.
            val updating = qosViewModel.featureFlags.filter { it.value }
            if (updating.isNotEmpty()) {
                ProgressDialog(
                    color = Color(parseColor(appName)),
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is rebuilt after super.onCreate, so isBradavoDevice reads ssoState at creation
        // time.
        uiState = mutableStateOf(DefaultPriorityUiModel(isBradavoDevice = ssoState.value))
        // The cast throws ClassCastException if the application object does not implement
        // ICalixApplication.
        cacheStore = (application as ICalixApplication).cacheStore

        val darkGrey = resources.getColor(R.color.navigationBarColor)

        // SystemBarStyle.auto takes a light and a dark scrim. The same colour is passed for both,
        // so the bars look the same in either system theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.statusBarColor),
                resources.getColor(R.color.statusBarColor)
            ),
            navigationBarStyle = SystemBarStyle.auto(
                darkGrey,
                darkGrey
            )
        )
        val winInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        // Forces dark status bar icons whatever the theme.
        winInsetsController.isAppearanceLightStatusBars =
            true

        setContent {
            Surface(
                modifier = Modifier.fillMaxSize()
                    .semantics {
                        // Groups the screen's contents so accessibility services traverse them
                        // together.
                        isTraversalGroup = true
                    },
                color = MaterialTheme.colorScheme.background,
            ) {
                DefaultPriorityPage()
            }
        }

        lifecycleScope.launch {
            // The collector runs in lifecycleScope until the activity is destroyed. On Success it
            // stores the response in uiState and pushes the derived default priorities into the
            // view model's items, which the list displays.
            qosViewModel.qosStateFlow.collect {
                when (it) {
                    is Result.Success -> {
                        isLoading.value = false
                        uiState.value = uiState.value.copy(defaultPrioritiesCategoryListResponse = it.data)
                        qosViewModel.setItems(uiState.value.getDefaultPriorities())
                    }
                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value =
                            mapGenericError(it.errorType, it.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoading.value = true
                    }
                    else -> {
                        // Any other state clears the spinner and hides the dialog.
                        isLoading.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // A successful update reuses the message dialog as a confirmation and arms
            // primaryAction, so tapping the positive button leaves the screen. An error leaves
            // both actions as no-ops.
            qosViewModel.qosUpdateStateFlow.collect {
                when (it) {
                    is Result.Success -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = getString(R.string.defaultPriorityUpdated)
                        primaryAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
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
    }

    override fun onStart() {
        // onStart runs each time the activity becomes visible, so the priorities are fetched again
        // on every return. The request is made before super.onStart.
        if (isNetworkAvailable()) {
            qosViewModel.fetchQos()
        } else {
            showErrorDialog.value = true
            errorMessage.value = getString(BaseR.string.noNetworkConnection)
        }
        super.onStart()
    }

}
