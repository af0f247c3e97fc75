package com.bradavo.networkui.activities
import app.validation.UiText
import com.bradavo.calixapp.CacheStore
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import androidx.activity.viewModels
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import app.model2.Network
import kotlinx.coroutines.launch
import resources.Strings
import datetime.DateAndTimeFormat
import app.network.ui.AddNetworkUiModel
import app.network.ui.EditSecondaryNetworkUiModel
import app.network.ui.NetworkDetailUiModel
import app.network.ui.NetworkEditUiModel
import app.network.ui.NetworkUiModel
import app.network.ui.SecondaryNetworkDetailsUiModel
import app.network.ui.ViewEquipmentAdditionalDetailsUiModel
import app.network.ui.ViewEquipmentUiModel
import app.qos2.EquipmentViewModel
import app.qos2.LedBrightnessViewModel
import app.qos2.LedSwitchViewModel
import app.qos2.NetworkSettingsViewModel
import app.qos2.NetworkViewModel
import app.qos2.RouterViewModel
import app.qos2.SecondaryNetViewModel
import app.qos2.SecondaryNetworkViewModel
import app.qos2.WifiConfigViewModel
import app.qos2.WifiSettingsViewModel

class MyNetworkActivity : BaseActivity() {
    private val viewModel: NetworkViewModel by viewModels()
    private val secondaryNetViewModel: SecondaryNetViewModel by viewModels()
}
