/*
 * Defines an activity, built on BaseActivity, that keeps a CacheStore reference and four Compose
 * MutableState holders, each wrapping one network UI model type. All five fields are lateinit, so
 * each must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.bradavo.networkui.activities
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bradavo.calixapp.CacheStore
import app.core.IBaseApplication
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.networkui.R
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import kotlinx.coroutines.launch
import app.theme.HomeScreen
import app.network.ui.NetworkDetailUiModel
import networkstate.NetworkDevicesUiModel
import app.network.ui.NetworkEditUiModel
import networkstate.NetworkSettingsUiModel
import app.network.ui.NetworkUiModel
import app.network.ui.SecondaryNetworkDetailsUiModel
import app.theme.HomeScreen as AppTheme

class MyNetworkActivity : BaseActivity() {

    /**
     * Non-null with no default, so it can't be null-checked, only tested through
     * ::runtimeState.isInitialized.
     */
    private lateinit var runtimeState: CacheStore

    /**
     * Assigning a new value notifies Compose, so composables that read this state recompose with
     * the new NetworkUiModel.
     */
    private lateinit var equipmentList: MutableState<NetworkUiModel>
    private lateinit var networkDetailState: MutableState<NetworkDetailUiModel>
    /**
     * Compose sees a change only when value is replaced or the held object is itself observable.
     */
    private lateinit var dialogVisibility: MutableState<NetworkEditUiModel>
    private lateinit var configState: MutableState<SecondaryNetworkDetailsUiModel>
}
