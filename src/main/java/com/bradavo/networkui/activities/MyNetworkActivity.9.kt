package com.bradavo.networkui.activities

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import networkui.compose.SecondaryNetworkDetailBottomDialog
import dialog.showAccountDeleteDialog
import app.res.dimens.DrawableIds
import java.util.EnumMap
import kotlinx.coroutines.launch
import app.model2.Network2
import app.res.dimens.StringIds
import resources.Strings
import app.theme.LocalAppColors
import app.qos2.DeviceListViewModel
import app.qos2.SecondaryNetViewModel
import app.qos2.SecondaryNetworkViewModel
import app.qos2.WifiSettingsViewModel
import app.validation.UiText

class MyNetworkActivity : BaseActivity() {

    /**
     * Must be assigned before ShowSecondaryNetworkDetail composes, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var network: Network2
    private var autoRefresh = false

    /**
     * Both this and colorHexSource ask the same store for WifiSettingsViewModel with the default
     * key, so they resolve to the same instance.
     */
    private val headerState = lazy {
        ViewModelProvider(this).get(WifiSettingsViewModel::class.java)
    }
    /**
     * These lazies build nothing until first read. The first read must come after the activity is
     * attached, or ViewModelProvider cannot reach its store.
     */
    private val networkViewModelLazy = lazy { ViewModelProvider(this).get(SecondaryNetViewModel::class.java) }
    private val colorHexSource = lazy {
        ViewModelProvider(this).get(WifiSettingsViewModel::class.java)
    }
    private val secondaryNetworkViewModel = lazy {
        ViewModelProvider(this).get(SecondaryNetworkViewModel::class.java)
    }
    private val deviceList = lazy {
        ViewModelProvider(this).get(DeviceListViewModel::class.java)
    }
    private var loadingState = mutableStateOf(false)
    private var equipmentRemovedFlag = mutableStateOf(false)
    private var advancedState = mutableStateOf(false)
    private var errorState = mutableStateOf(false)
    private var secondaryFlag = mutableStateOf(false)
    private var refreshState = mutableStateOf(false)

    /**
     * Each flow gets its own coroutine because collect suspends until its flow ends. A single
     * launch would reach only the first flow. lifecycleScope cancels all five when the activity is
     * destroyed.
     */
    private fun startCollectors() {
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getTypeFlow().collect(UserStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getDeleteFlow().collect(RefreshStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getUpdateFlow().collect(ConnectionStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getGuestUpdateFlow().collect(NetworkStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getErrorFlow().collect(SimpleStateCollector(this@MyNetworkActivity))
        }

    }

    private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    fun getDashboardStore(activity: MyNetworkActivity): SecondaryNetworkViewModel = activity.getSecondaryNetworkViewModel()

    private fun observeDeviceState() {
        // With no connectivity, neither the type nor the secondary list is requested.
        if (connectivityState().value) {
            getNetworkViewModel().updateType()
            getNetworkViewModel().loadSecondaryList()
        }
    }

    @Composable
    private fun ShowSecondaryNetworkDetail() {
        // remember keeps this flag across recompositions. It starts true and becomes false when
        // the dialog is cancelled or deleted.
        val flag = remember { mutableStateOf(true) }

        SecondaryNetworkDetailBottomDialog(
            title = if (network.isExpired())
                stringResource(Strings.expiredNetworkTitle)
            else
                stringResource(Strings.networkDetailTitle),
            ssid = network.getSsidName(),
            pwd = network.getPassword(),
            securityType =
                if (network.getEncryptionType() == "0")
                    stringResource(StringIds.openNetworkType)
                else
                    getString(Strings.securedNetworkType),
            secondaryNetwork = network,
            description =
                if (network.isExpired())
                    stringResource(Strings.expiredNetworkDescription)
                else
                    stringResource(Strings.networkDetailDescription),
            btnText =
                if (network.isExpired())
                    stringResource(Strings.primaryButtonText)
                else
                    stringResource(Strings.secondaryButtonText),
            iconId = painterResource(DrawableIds.networkDetailIcon),
            onCancelCLick = {
                getDialogState(this).value = false
                setBooleanFlag(flag, false)
            },
            bgColor = LocalAppColors.current.backgroundColor,
            onButtonClick = {
                if (getViewModel(this).isExpired()) {
                    getDialogState(this).value = false
                    getSubmitFlag(this).value = true
                    // copy keeps every other field of the state and blanks only the two error
                    // texts.
                    getSecondaryNetViewModel(this).setState(
                        getSecondaryNetViewModel(this).getState().copy(
                            ssidError = UiText.DynamicString(""),
                            pwdError = UiText.DynamicString("")
                        )
                    )
                    getNetworkSettingsViewModel(this).reset()
                    callObserveDeviceState(this)
                    getSecondaryNetViewModel(this).applyDefaults()
                } else {
                    dispatchEvent(this, getAppConfig(this))
                }
            },
            onDeleteClick = {
                if (getViewModel(this).isExpired()) {
                    // For an expired network this only raises the flag that shows the confirmation
                    // dialog below. Deletion waits for onConfirmClick.
                    getSecondaryFlag(this).value = true
                } else {
                    getDialogState(this).value = false
                    setBooleanFlag(flag, false)
                    getSubmitFlag(this).value = true
                    getSecondaryNetViewModel(this).setState(
                        getSecondaryNetViewModel(this).getState().copy(
                            ssidError = UiText.DynamicString(""),
                            pwdError = UiText.DynamicString("")
                        )
                    )
                    getNetworkSettingsViewModel(this).reset()
                    callObserveDeviceState(this)
                    getSecondaryNetViewModel(this).applyDefaults()
                }
            },
            autoRefresh = readBooleanState2(flag),
            isAutoRefresh = autoRefresh
        )
        // The confirmation dialog stays in the composition while secondaryFlag is true. Both of
        // its callbacks clear the flag, which removes it again.
        if (secondaryFlag.value) {
            showAccountDeleteDialog(
                stringResource(Strings.deleteDialogTitle),
                stringResource(Strings.deleteDialogMessage),
                stringResource(Strings.primaryButtonText),
                stringResource(Strings.deleteDialogDismiss),
                onConfirmClick = {
                    getSecondaryFlag(this).value = false
                    getDialogState(this).value = false
                    getSecondaryNetViewModel(this).deleteSecondary(network.getEventId())
                    getSecondaryNetViewModel(this).clearUpdateResult()
                },
                onDismiss = {
                    getSecondaryNetViewModel(this).clearUpdateResult()
                    getSecondaryFlag(this).value = false
                }
            )
        }

    }

    fun getSecondaryFlag(activity: MyNetworkActivity): MutableState<Boolean> = activity.secondaryFlag

    /**
     * Draws a square QR code of size×size pixels. RGB_565 has no alpha and uses 2 bytes per pixel,
     * so size 512 takes 512 × 512 × 2 = 524,288 bytes and 262,144 setPixel calls.
     */
    private fun createQrBitmap(text: String, size: Int): Bitmap {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
            put(EncodeHintType.MARGIN, 0) // No extra quiet zone
        }
        // QRCodeWriter scales the code up to the requested size. The loops below read only the
        // first size×size cells, so size should not be smaller than the code's own module count.
        val bitMatrix = QRCodeWriter().encode(
            text,
            BarcodeFormat.QR_CODE,
            size,
            size,
            hints
        )

        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) {
            for (y in 0 until size) {
                // A set bit is a dark module. Every pixel is written explicitly, so the bitmap's
                // initial contents never show through.
                bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        return bmp
    }

    private fun readBooleanState2(state: MutableState<Boolean>) = state.value

    fun getErrorState(activity: MyNetworkActivity): MutableState<Boolean> = activity.errorState

    private fun createNetworkRepository(): WifiSettingsViewModel = colorHexSource.value

    private fun setBooleanValue2(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    fun getRefreshState(activity: MyNetworkActivity): MutableState<Boolean> = activity.refreshState

    private fun getNetworkViewModel(): SecondaryNetViewModel = networkViewModelLazy.value

}
