/*
 * Holds per-screen state for an activity built on BaseActivity: a network record that must be
 * assigned before use, a lazily obtained view model, and Compose flags that start false.
 */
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
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var network: Network2
    /**
     * Kept as a Lazy rather than a delegate, so callers read deviceList.value, and the provider is
     * first queried on that access.
     */
    private val deviceList = lazy {
        ViewModelProvider(this).get(DeviceListViewModel::class.java)
    }
    /**
     * Each holder is a var; writing .value notifies composables reading it, but replacing the
     * holder leaves them observing the old one.
     */
    private var loadingState = mutableStateOf(false)
    private var equipmentRemovedFlag = mutableStateOf(false)
    private var advancedState = mutableStateOf(false)
}
