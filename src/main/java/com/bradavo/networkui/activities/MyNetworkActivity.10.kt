/*
 * Builds the secondary-network edit bottom sheet and its removal confirmation, opens the network
 * and secondary-network detail screens, and turns failed request results into user-facing text.
 * Every edit event in the sheet is forwarded to the network view model, which holds the form state
 * that the sheet reads back on each recomposition. The shared flags showDeleteDialog,
 * showMeshSection and updateModel decide what is shown and which extras go into the launch
 * intents. getErrorMessage returns a string and, for some failures, also writes an ssidError into
 * the form state so that the field can show the problem inline. The getters at the end each return
 * the current value of a holder field.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import app.compose.dialog.AccountDeleteDialog
import homeui.compose.NetworkDetailSecondaryEditBottomDialog
import model2.Primary
import model2.SecondaryNetEntity
import app.validation.UiText
import app.qos2.EditNetworkFormState

class MyNetworkActivity : BaseActivity() {

    /* ---------- SecondaryNetwork edit screen ---------- */

    @Composable
    private fun ShowSecondaryNetworkEdit() {
        // Remembered as true so the sheet is open on first composition and stays open across
        // recompositions. Only onDismiss sets it to false.
        val editNetworkSheet = remember { mutableStateOf(true) }
        // The Wi-Fi password itself is not written to the log
        (application as IBradavoApplication).getLogger().log("Wifi:=Pass", "****")
        (application as IBradavoApplication).getLogger().log("Wifi:=Boolean", getNetworkViewModel().getState().isEnabled.toString())

        val modeText = stringResource(R.string.mode)
        // Joins three localized parts with spaces: the mode label, the type name of network.type,
        // and the network label. For example, "Mode", "Guest" and "Network" give "Mode Guest
        // Network".
        val detailTitle = "$modeText ${getNetworkViewModel().getNetworkTypeName(LocalContext.current, network.type)} ${stringResource(R.string.network)}"

        // onDismiss hides the sheet and the mesh section and replaces the form with a new
        // EditNetworkFormState, so reopening starts empty. onSsid and onPassword clean their input
        // before storing it. onReset deletes nothing; it only raises showDeleteDialog. isDarkMode
        // is true for MODE_NIGHT_YES, false for MODE_NIGHT_NO, and follows the system theme for
        // any other mode.
        NetworkDetailSecondaryEditBottomDialog(
            modeName = detailTitle,
            network = network,
            modeIcon = painterResource(R.drawable.settings),
            onDismiss = {
                editNetworkSheet.value = false
                showMeshSection.value = false
                getNetworkViewModel().setState(EditNetworkFormState())
            },
            title = stringResource(R.string.configure_secondary_network),
            onBack = {},
            showSheet = editNetworkSheet.value,
            pinEnabledRouter = isPinEnabled(),
            isDarkMode = (getThemeState().themeMode == AppCompatDelegate.MODE_NIGHT_YES || (getThemeState().themeMode != AppCompatDelegate.MODE_NIGHT_NO && isSystemInDarkTheme())),
            state = getNetworkViewModel().getState(),
            networkName = getNetworkViewModel().getNetworkTypeName(this, getNetworkViewModel().getState().networkType),
            networkSsid = deviceState2.value.getNetworkOptions(LocalContext.current, getNetworkViewModel().getState().networkType),
            onSelect = { getNetworkViewModel().setSelectedIndex(it) },
            onToggle = { getNetworkViewModel().setVisible(it) },
            onSecurityChange = getNetworkViewModel()::setSecurityType,
            onBandChange = getNetworkViewModel()::setBand,
            onSsid = { getNetworkViewModel().setSsidName(sanitizeText(it)) },
            guidFieldsSwitchRouter = deviceState2.value.isGuidFieldsEnabled,
            networkSelectedRouter = deviceState2.value.isNetworkSelected,
            onPassword = { getNetworkViewModel().setPassword(stripControlChars(it)) },
            onStartDateChange = getNetworkViewModel()::setStartDate,
            onEndDateChange = getNetworkViewModel()::setEndDate,
            onStartTimeChange = getNetworkViewModel()::setStartTime,
            onEndTimeChange = getNetworkViewModel()::setEndTime,
            getDateFormat = dateAndTimeFormat.getDateFormat(),
            getTimeFormat = dateAndTimeFormat.getTimeFormat(),
            onSave = { getNetworkViewModel().validateAndSave(this@MyNetworkActivity, deviceState2.value.isGuidFieldsEnabled) },
            onReset = { showDeleteDialog.value = true },
            is24HourFormat = dateAndTimeFormat.is24HourFormat(),
            offSetTimeZone = deviceState2.value.isOffsetTimeZone,
            autoRefresh = autoRefresh,
        )

        // The dialog is composed only while showDeleteDialog is true. Confirm removes the
        // secondary network by network.id before hiding the dialog. Both buttons clear the update
        // result, so a stale result is not left behind.
        if (showDeleteDialog.value) {
            AccountDeleteDialog(
                title = stringResource(R.string.remove_network_title),
                message = stringResource(R.string.remove_network_message),
                positiveButtonText = stringResource(R.string.remove),
                negativeButtonText = stringResource(R.string.cancel),
                onConfirm = {
                    getNetworkViewModel().deleteSecondary(network.id)
                    showDeleteDialog.value = false
                    getNetworkViewModel().clearUpdateResult()
                },
                onCancel = {
                    getNetworkViewModel().clearUpdateResult()
                    showDeleteDialog.value = false
                },
            )
        }
    }

    /**
     * setPackage limits resolution of the action to this app. s may be null, and then a null SSID
     * extra is put.
     */
    private fun openNetworkDetails(s: Primary?, index: Int) {
        val intent = Intent("com.bradavo.networksui.MY_NETWORKS_DETAILS_PAGE")
        intent.setPackage(packageName)
        // The SSID and index extras are added only when updateModel is true. Otherwise the details
        // page opens with no extras.
        if (updateModel.value) {
            intent.putExtra("SSID", s?.id)
            intent.putExtra("SSID_INDEX", index)
        }
        startActivity(intent)
    }

    /**
     * Unlike openNetworkDetails, this always sends the id, index and name, whatever the value of
     * updateModel.
     */
    private fun openSsidDetails(ssidId: String, index: Int, ssidName: String) {
        val intent = Intent("com.bradavo.networksui.MY_NETWORKS_DETAILS_PAGE")
        intent.setPackage(packageName)
        intent.putExtra("SSID", ssidId)
        intent.putExtra("SSID_INDEX", index)
        intent.putExtra("SSID_NAME", ssidName)
        startActivity(intent)
    }

    private fun openSecondaryNetworkDetails(s: SecondaryNetEntity?) {
        (application as IBradavoApplication).getLogger().log("equipment", "Secondary network $s")
        val intent = Intent("com.bradavo.networksui.SECONDARY_NETWORK_DETAILS")
        intent.setPackage(packageName)
        // A null entity or a null id is sent as an empty string, and only when updateModel is
        // true.
        if (updateModel.value) {
            val value = s?.id ?: ""
            intent.putExtra("SECONDARY_NETWORK_ID", value)
        }
        startActivity(intent)
    }

    // Turns a failed request's status code and server message into the text shown to the user
    private fun getErrorMessage(statusCode: Int, message: String): String {
        // The first matching branch wins, and the message text is checked before any status code.
        // For example, a 409 whose message says "not communicating with router" yields the router
        // text, not the duplicate-SSID text. All text checks ignore case.
        return when {
            // Listed before the broader "already exists" check. This message returns the
            // duplicate-SSID text without touching the form state.
            message.contains("ssid already exists", ignoreCase = true) -> {
                getString(R.string.ssid_already_exists)
            }
            message.contains("no guest wifi exists for this user", ignoreCase = true) -> {
                getString(R.string.guest_wifi_not_found)
            }
            message.contains("Failed to find Guest Wi-fi from this event", ignoreCase = true) -> {
                getString(R.string.guest_wifi_not_found)
            }
            message.contains("failed to find guest wifi from this event id", ignoreCase = true) -> getString(R.string.guest_wifi_not_found)
            message.contains("did NOT find guest wifi with this event", ignoreCase = true) -> getString(R.string.guest_wifi_not_found)
            message.contains("not communicating with router", ignoreCase = true) -> getString(R.string.router_not_communicating)
            // Any other message containing "already exists" returns the duplicate-SSID text and
            // also marks the SSID field with that error.
            message.contains("already exists", ignoreCase = true) -> {
                getNetworkViewModel().setState(getNetworkViewModel().getState().copy(ssidError = UiText.ResourceString(R.string.ssid_already_exists)))
                application.getString(R.string.ssid_already_exists)
            }
            message.contains("[addGuestWifi] already has 4 guest wifis, so can NOT add anymore", ignoreCase = true) -> {
                getString(R.string.guest_wifi_limit_four)
            }
            message.contains("[addGuestWifi] already has 2 guest wifis, so can NOT add anymore", ignoreCase = true) -> {
                getString(R.string.guest_wifi_limit_two)
            }
            // A 409 reached only after no text pattern matched is treated as a duplicate SSID,
            // both inline and in the returned text.
            statusCode == 409 -> {
                getNetworkViewModel().setState(
                    getNetworkViewModel().getState().copy(ssidError = UiText.ResourceString(R.string.ssid_already_exists))
                )
                getString(R.string.ssid_already_exists)
            }
            // A 406 puts the request-not-accepted text on the SSID field and returns the same
            // text.
            statusCode == 406 -> {
                getNetworkViewModel().setState(
                    getNetworkViewModel().getState().copy(ssidError = UiText.ResourceString(R.string.request_not_accepted))
                )
                getString(R.string.request_not_accepted)
            }
            // For 404 and 100 the server's own message is shown unchanged.
            statusCode == 404 || statusCode == 100 -> {
                message
            }
            else -> {
                // Every other status code with an unmatched message goes to mapGenericError.
                mapGenericError(statusCode, message)
            }
        }
    }

    /**
     * Each getter from here to the end of the class returns the current .value of its holder
     * field, read afresh on every call. Note that each getter's name differs from the name of the
     * field it reads.
     */
    private fun getLedBrightnessViewModel() = connectivityStateLazy.value


    private fun getLedSwitchViewModel() = lazyPopupState.value


    private fun getDashboardController() = headerState.value


    private fun getWifiConfigViewModel() = wifiConfigViewModel.value


    private fun getNetworkViewModelInstance() = networkViewModel.value


    private fun getDashboardStore() = viewModel.value


    private fun getEquipmentViewModelInstance() = deviceList.value

    private fun getRouterViewModelInstance() = routerViewModel.value
}
