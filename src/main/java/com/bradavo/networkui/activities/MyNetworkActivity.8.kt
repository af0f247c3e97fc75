/*
 * Declares an activity, built on BaseActivity, that keeps a Network2, a DateAndTimeFormat and an
 * auto-refresh flag as private state.
 */
package com.bradavo.networkui.activities
import android.content.Intent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.commonresources.R as CommonR
import app.icons.R as IconR
import app.mynetwork.EquipmentListModel
import app.model2.Network2
import app.network.ui.AddNetworkUiModel
import app.network.ui.NetworkDetailUiModel
import app.network.ui.NetworkEditUiModel
import datetime.DateAndTimeFormat
import app.resources.R
import app.theme.LocalAppColors
import app.validation.UiText
import app.qos2.AddNetworkState
import app.widgets.OverlayWidget
import com.bradavo.baseui.activities.BaseActivity
import homeui.compose.NetworkDetailPrimaryEditBottomDialog
import kotlinx.coroutines.launch
import model.DashboardAvailabilityModel
import networkui.compose.PrimaryNetworkDetailBottomDialog

/**
 * The network field is lateinit, so it must be assigned before any read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
class MyNetworkActivity : BaseActivity() {    private lateinit var network: Network2
    /**
     * Also lateinit, so the same assign-before-read rule applies.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    /**
     * Starts as false, so auto-refresh stays off until code sets it.
     */
    private var autoRefresh: Boolean = false
}
