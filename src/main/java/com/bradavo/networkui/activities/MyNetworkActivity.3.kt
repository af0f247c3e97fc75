package com.bradavo.networkui.activities
import androidx.activity.viewModels
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.bradavo.calixapp.CacheStore
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import app.network.ui.NetworkUiModel

@Suppress("unused")
class MyNetworkActivity : BaseActivity() {    /**
     * viewModels() creates this lazily on first access, scoped to this activity, so it is kept
     * across configuration changes.
     */
    private val viewModel: NetworkViewModel by viewModels()
    /**
     * Selected tab index, starting at 0. Without the redesign flag only 0 to 3 are handled; any
     * other value makes refreshBlock do nothing.
     */
    private var tabState: MutableIntState = mutableIntStateOf(0)
}
