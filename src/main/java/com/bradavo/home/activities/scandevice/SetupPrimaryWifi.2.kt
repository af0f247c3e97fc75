/*
 * Activity screen for primary Wi-Fi setup that renders a Compose form and submits it through
 * WifiSetupViewModel. Pressing next starts the configuration process. The view model's
 * configSubmitState is then read in two places: the Compose content uses it to build the form
 * state and show an error sheet, and handleViewModelScope uses it to set the base screen's overlay
 * and error flags. The form and PrimaryWifiConfigCallBack share one view model instance, and the
 * callback also gets the navigation model.
 */
package com.bradavo.home.activities.scandevice

import android.text.TextUtils
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.bradavo.home.R
import dagger.hilt.android.AndroidEntryPoint
import app.home.WifiSetupViewModel
import kotlinx.coroutines.launch
import app.network.error.Result

@AndroidEntryPoint
class SetupPrimaryWifi : BaseSelectSsidComposiView(), SSIDPageNavigationCallback {

    private val configurationViewModel: WifiSetupViewModel by viewModels<WifiSetupViewModel>()

    /**
     * Recomputed from the compose view on every read, so it always reflects the current spinner
     * title.
     */
    private val spinnerTitle: String
        get() = mComposeView.getSpinnerTitle(this)

    private val navigationModel = WifiNavigationModel(this, this::class)
    /**
     * Built lazily so the view model delegate is first touched while content is being set, not
     * during construction.
     */
    private val configCallback by lazy { PrimaryWifiConfigCallBack(configurationViewModel, navigationModel, this) }

    override fun initViews() {
        mComposeView.setContent {
            val configSubmitState by configurationViewModel.configSubmitState.collectAsStateWithLifecycle()
            configSubmitState?.onFailure(false) { throwable ->
                AppBottomSheetDialogFragment.newInstance(
                    title = "Error",
                    content = throwable.message,
                    onActionButtonClick = { bottomSheet -> bottomSheet.dismiss() },
                ).show(supportFragmentManager, "ErrorDialog")
            }
            // The label depends on the network type and is inserted in lowercase into both hint
            // strings below.
            val areaOrSsid = when (configurationViewModel.networkType) {
                NetworkType.SINGLE_UNIT -> stringResource(R.string.area)
                NetworkType.MULTI_UNIT -> stringResource(R.string.name)
            }
            val placeHintText = stringResource(R.string.provide_area, areaOrSsid.lowercase())
            val defaultPlaceHintText = stringResource(R.string.please_select_any_common_area_inside_your_home, areaOrSsid.lowercase())
            // Remembered across recompositions and starts closed; nothing in this file changes it.
            var showDropDown by remember { mutableStateOf(false) }

            // Any state other than Success, including null, Loading and Error, falls back to a
            // view state with both flags false.
            val viewState = (configSubmitState as? Result.Success)?.data ?: WifiSetupViewModel.ViewState(false, false)
            com.bradavo.home.views.AppTheme {
                BaseMainCompsoeView().add(viewState.value, "Common Area", placeHintText, defaultPlaceHintText, this, ArrayList<String>(), showDropDown, viewState, configurationViewModel, configCallback, null)
            }
        }
    }

    override fun attachCallbacks() {
    }

    override fun removeCallbacks() {
    }

    /**
     * The selected key is ignored here; the outcome is reported back through configSubmitState.
     */
    override fun onNextBtnClick(selectedSecurityKey: String?) {
        configurationViewModel.initConfigurationSetPageProcess()
    }

    override fun handleViewModelScope() {
        lifecycleScope.launch {
            // Mirrors the submit state into the overlay and error UI state
            configurationViewModel.configSubmitState.collect { value ->
                if (value is Result.Success) {
                    addSuppressOverlay.value = false
                    showError.value = false
                } else if (value is Result.Error) {
                    addSuppressOverlay.value = false
                    showError.value = true
                    errorMessage.value = value.getErrorDesc()
                } else if (value is Result.Loading) {
                    addSuppressOverlay.value = true
                } else {
                    // Any other value, such as a null initial state, only clears the error flag
                    // and leaves the overlay as it was.
                    showError.value = false
                }
            }
        }
    }

    override fun getSpinnerText(): String {
        // Checks the base class's view model, not configurationViewModel.
        return if (!TextUtils.isEmpty(viewModel.getSsid())) {
            spinnerTitle
        } else {
            "Select your SSID"
        }
    }
}
