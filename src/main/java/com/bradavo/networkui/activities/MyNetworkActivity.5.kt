package com.bradavo.networkui.activities

import android.graphics.Color
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import com.bradavo.baseui.activities.BaseActivity
import config.NetworkConfig
import datetime.DateAndTimeFormat
import networkui.compose.AddNetworkDialog
import networkui.compose.LimitReachBottomPopup
import resources.R
import resources.StringResources

class MyNetworkActivity : BaseActivity() {

    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    private var autoRefresh = false
    private var equipmentId = ""
    private var confirmState: MutableState<Boolean> = mutableStateOf(false)
    private lateinit var networkConfig: MutableState<NetworkConfig>
    private var tabState: MutableIntState = mutableIntStateOf(0)
    private var onDismiss: (() -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null
    private var showColorSheet: MutableState<Boolean> = mutableStateOf(false)
    private var isShowToast = false

    /**
     * Builds the add-network dialog from networkConfig and networkRepository on every
     * recomposition, so changes in either show up the next time it draws.
     */
    @Composable
    private fun AddNetworkPopup() {
        var isFromFilter by remember { mutableStateOf(true) }
        val title = stringResource(R.string.add_network_title)
        val subTitle = stringResource(R.string.add_network_subtitle)
        // isDeviceReady starts true and becomes false once the dialog is dismissed, because
        // isFromFilter is remembered state.
        val isDeviceReady = isFromFilter
        val isDisableButton = isSecondaryBrandApp()
        // Theme mode 2 forces the dark palette regardless of the system setting
        val isDarkTheme = uiState.intValue == 2 || isSystemInDarkTheme()
        val routerList = networkConfig.value.getRouterList(this)
        val addNetworkUiModel = networkRepository.getAddNetworkUiModel()
        val onSecurityTypeSelected = networkRepository::onSecurityTypeSelected
        val channelItems = networkConfig.value.getBandItems(
            this,
            networkRepository.getAddNetworkUiModel().getSelectedBand(),
        )
        val onNetworkTypeSelected = networkRepository::onNetworkTypeSelected
        val showChannels = networkConfig.value.isChannelSupported()
        val channelListItem = networkConfig.value.getTypeOptions(this)
        val upgradeDowngradeDateSelected = networkRepository.getSelectedDateText(this)
        val showSchedule = networkConfig.value.isScheduleSupported()
        val onStartDateSelected = networkRepository::onStartDateSelected
        val onEndDateSelected = networkRepository::onEndDateSelected
        val onStartTimeSelected = networkRepository::onStartTimeSelected
        val onEndTimeSelected = networkRepository::onEndTimeSelected
        val onRepeatSelected = networkRepository::onRepeatSelected
        val forwardDate = dateAndTimeFormat.getDateFormat()
        val backDate = dateAndTimeFormat.getTimeFormat()
        val rebootTime = dateAndTimeFormat.isTwentyFourHour()
        val isAdvancedMode = networkConfig.value.isAdvancedMode()
        val showPrimary = autoRefresh
        AddNetworkDialog(
            title,
            subTitle,
            {
                isFromFilter = false
                // The popup is hidden before callLoadStates runs, so the reload happens with the
                // dialog already closed.
                showAddNetworkPopup.value = false
                callLoadStates()
            },
            isDeviceReady,
            routerList,
            addNetworkUiModel,
            {
                networkRepository.setSsid(validateSsid(it))
            },
            {
                networkRepository.setPassword(validatePassword(it))
            },
            {
                // Advanced mode is read when the band is set, not taken from the isAdvancedMode
                // value captured when the dialog was built.
                networkRepository.setBand(it, networkConfig.value.isAdvancedMode())
            },
            {
                networkRepository.setChannel(it)
            },
            { index, isSelected ->
                if (isSelected) {
                    // The cap only affects the limit check; selectBand still gets the raw index.
                    // For example, index 5 is checked as 3 but passed on as 5.
                    var selectedIndex = index
                    if (selectedIndex > 3) selectedIndex = 3

                    // The highest band is only selectable while fewer bands are chosen
                    if (selectedIndex != 3 || networkRepository.getAddNetworkUiModel().getSelectedBand() < 3) {
                        // Picking the band that is already selected does nothing, so it is not
                        // applied twice.
                        if (index != networkRepository.getAddNetworkUiModel().getSelectedBand()) {
                            networkRepository.selectBand(index, networkConfig.value.isAdvancedMode())
                        }
                    }
                } else {
                    // An unselect event never changes the band; it only opens the limit sheet.
                    showColorSheet.value = true
                }
            },
            onSecurityTypeSelected,
            onNetworkTypeSelected,
            showChannels,
            channelListItem,
            upgradeDowngradeDateSelected,
            channelItems,
            showSchedule,
            onStartDateSelected,
            onEndDateSelected,
            onStartTimeSelected,
            onEndTimeSelected,
            onRepeatSelected,
            forwardDate,
            backDate,
            rebootTime,
            isAdvancedMode,
            {
                // The analytics event is sent before the web view opens.
                trackPendoEvent(
                    getString(R.string.analytics_page_name),
                    getString(R.string.analytics_feature_name),
                )
                openWebView(getString(R.string.learn_more_link))
            },
            {
                // Schedule support is read at click time, not from showSchedule.
                networkRepository.submitSettings(this, networkConfig.value.isScheduleSupported())
            },
            showPrimary,
            isDisableButton,
            isDarkTheme,
        )

        if (showColorSheet.value) {
            // Color.parseColor throws IllegalArgumentException if primaryColorHex() returns text
            // it cannot parse.
            LimitReachBottomPopup(ComposeColor(Color.parseColor(primaryColorHex()))) {
                showColorSheet.value = false
            }
        }
    }

    private fun showPendingNotice(isLegacy: Boolean, isShowSnackBar: Boolean) {
        // The alert needs both flags, and isShowToast is cleared only after the alert is shown.
        if (isLegacy && isShowSnackBar) {
            val string = getString(StringResources.pending_notice)
            showAlert(string)
            isShowToast = false
        }
    }

    private fun selectTab(tab: Int) {
        // Data is only reloaded when the selection actually changes
        if (tabState.intValue != tab) {
            // Tab 2 loads nothing while configState is false, and tab 3 always loads with an empty
            // string.
            when (tab) {
                0 -> if (configState.value) {
                    secondaryController.reloadFirstTab()
                    secondaryController.reloadFirstTabDetails()
                    secondaryController.reloadSharedData()
                } else {
                    secondaryController.loadFirstTab(
                        getAccountId(),
                        getNetworkId(),
                        getRouterId(),
                        getUserId(),
                    )
                }

                1 -> if (configState.value) {
                    secondaryController.reloadSecondTab()
                } else {
                    secondaryController.loadSecondTab(
                        getAccountId(),
                        getRouterId(),
                        getUserId(),
                    )
                }

                2 -> if (configState.value) {
                    secondaryController.reloadSharedData()
                    secondaryController.reloadThirdTab()
                }

                3 -> secondaryController.loadFourthTab("")
            }
        }
        // The tab is stored even when it has not changed. Because tabState starts at 0, selecting
        // tab 0 first triggers no load.
        tabState.intValue = tab
    }

    private fun onSubmitClicked() {
        // When configState is true, data is reloaded without ids, and an empty filter text loads
        // everything. Otherwise both the full list and the summary are fetched by id.
        if (configState.value) {
            if (networkSettingsViewModel.getFilterText().isEmpty()) {
                networkSettingsViewModel.loadAll()
            } else {
                networkSettingsViewModel.loadFiltered()
            }
        } else {
            networkSettingsViewModel.fetchAll(
                getAccountId(),
                getRouterId(),
                getNetworkId(),
            )
            networkSettingsViewModel.fetchSummary(
                getAccountId(),
                getRouterId(),
            )
        }
    }
}
