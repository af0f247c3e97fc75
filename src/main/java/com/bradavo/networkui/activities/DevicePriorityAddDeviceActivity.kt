/*
 * Runs a screen where the user picks devices to add to a device priority list, with at most five
 * devices counting those already listed. The Compose page reads the activity's mutable state
 * fields, and two coroutines started in onCreate write to them as the view model's edit and update
 * flows emit results. onStart requests the current edit data, and that result fills uiState. Done
 * submits the selection, and after a successful save the dialog's OK button runs a stored callback
 * that records the save in the cache store and leaves the screen.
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
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.network.ui.DevicePriorityAddUiModel
import app.qos2.DeviceViewModel
import dialog.GenericDialog
import dialog.ProgressDialog
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.launch
import m4.R
import networkui.compose.DevicePriorityAddDeviceUi
import com.bradavo.baseui.activities.BaseActivity

class DevicePriorityAddDeviceActivity : BaseActivity() {


    private val viewModel: DeviceViewModel by viewModels()
    /**
     * The field initializer is replaced in onCreate with a model built from getSsoState(), before
     * setContent first composes the page.
     */
    private var uiState =
        mutableStateOf(DevicePriorityAddUiModel(isBradavoDevice = ssoState.value))
    private lateinit var runtimeState: CacheStore
    private var showErrorDialog = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")

    /**
     * onConfirm and onCancel are one-shot callbacks for the next dialog dismissal. Both are reset
     * to no-ops after use, so a later error dialog cannot repeat the save-and-leave action.
     */
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}


    @Composable
    fun DevicePriorityPage() {
        // remember returns this same MutableState object on every recomposition, so the assignment
        // keeps the field unchanged.
        showErrorDialog = remember { showErrorDialog }
        val primaryColor = Color(parseColor(getAppName()))
        DevicePriorityAddDeviceUi(
            color = parseColor(getAppName()).toLong(),
            onDeviceToggled = { item, isChecked ->
                val currentTotal =
                    uiState.value.secondaryDeviceList.size + viewModel.selectedList.size
                if (isChecked) {
                    // The count is taken before the new item is added. With 3 secondary devices
                    // and 1 selected, the total is 4 and the add goes through. With 3 and 2, the
                    // total is 5 and the limit dialog shows instead.
                    if (currentTotal < 5) {
                        viewModel.addSelectedDevice(item)
                    } else {
                        showErrorDialog.value = true
                        errorMessage.value = getString(R.string.max5_selection_dialog_title)
                    }
                } else {
                    viewModel.removeSelectedDevice(item)
                }
            },
            onCancelClick = { onBackPressedDispatcher.onBackPressed() },
            onDoneClick = {
                if (viewModel.selectedList.isNotEmpty()) {
                    viewModel.submitSelectedDevices()
                } else {
                    // A Done tap with nothing selected shows a prompt and sends no request.
                    showErrorDialog.value = true
                    errorMessage.value = getString(R.string.selectDevices)
                }
            },
            selectedDevices = viewModel.selectedList,
            currentDevices = uiState.value.deviceList
        )


        if (showErrorDialog.value) {
            // The dialog title falls back to the commMsg string when the brand name is empty.
            val dialogTitle = getBrandName().ifEmpty { stringResource(R.string.commMsg) }
            // Either button runs its stored callback, then clears both callbacks, then hides the
            // dialog. The order matters because clearing first would drop the armed save action.
            GenericDialog(
                title = dialogTitle,
                message = errorMessage.value,
                positiveButtonText = stringResource(R.string.ok),
                color = primaryColor,
                onPositiveClick = {
                    onConfirm()
                    onConfirm = {}
                    onCancel = {}
                    showErrorDialog.value = false
                },
                onNegativeClick = {
                    onCancel()
                    onConfirm = {}
                    onCancel = {}
                    showErrorDialog.value = false
                }
            )
        }

        // The progress dialog shows while a request is loading, and also whenever any entry in
        // featureFlags is true, that is while one of the view model's requests is loading.
        if (isLoading.value) {
            ProgressDialog(color = primaryColor)
        } else {
            // This counts the entries whose value is true. Any count above zero keeps the progress
            // dialog up even after isLoading has gone false.
            val selectedCount = viewModel.featureFlags.asSequence().filter { it.value }.count()
            if (selectedCount > 0) {
                ProgressDialog(color = primaryColor)
            }
        }
    }


    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiState = mutableStateOf(
            DevicePriorityAddUiModel(isBradavoDevice = getSsoState().value)
        )
        // runtimeState must be set here because the update success callback writes to it.
        runtimeState = (application as IBradavoApplication).getCacheStore()
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.status_bar_color),
                resources.getColor(R.color.status_bar_color)
            ),
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.navigation_bar_color),
                resources.getColor(R.color.navigation_bar_color)
            )
        )

        // This forces dark status bar icons, on top of the light style set by enableEdgeToEdge.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                DevicePriorityPage()
            }
        }

        // When the extras are missing, the request is non-permanent and uses the "0230" duration
        // string.
        val isPermanent = intent.getBooleanExtra("DEVICE_PRIORITY_IS_PERMANENT", false)
        val duration = intent.getStringExtra("DEVICE_PRIORITY_DURATION") ?: "0230"
        // Both values go to the view model here in onCreate, before onStart calls
        // submitDeviceEdit.
        viewModel.setIndefinite(isPermanent)
        viewModel.setDuration(duration)

        lifecycleScope.launch {
            // The edit flow loads the existing priority data. On success, the response goes both
            // into uiState for the page and into the view model's devicePriorityState.
            viewModel.editStateFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        isLoading.value = false
                        uiState.value = uiState.value.copy(
                            devicePrioritiesListResponse = result.data,
                        )
                        viewModel.devicePriorityState.value = result.data
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value =
                            mapGenericError(
                                result.errorType,
                                result.errorDesc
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



        lifecycleScope.launch {
            // The update flow reports the outcome of submitSelectedDevices. On success, a saved
            // message shows and onConfirm is armed. OK then stores IS_DEVICE_SAVED as true and
            // goes back, while the negative path clears the callback without doing either.
            viewModel.updateStateFlow.collect { result ->
                when (result) {
                    is Result.Success -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = getString(R.string.data_saved)
                        onConfirm = {
                            runtimeState.putBoolean(
                                "IS_DEVICE_SAVED",
                                true
                            )
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(
                            result.errorType,
                            result.errorDesc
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
    }

    /**
     * onStart runs every time the activity becomes visible, so the edit request is sent again on
     * each return to the screen. Without a network connection, an error dialog shows instead of
     * the request.
     */
    override fun onStart() {
        if (isNetworkAvailable())
            viewModel.submitDeviceEdit()
        else {
            showErrorDialog.value = true
            errorMessage.value = getString(w3.R.string.no_network)
        }


        super.onStart()
    }
}
