/*
 * Holds the state of an activity built on BaseActivity: a network model assigned later, one plain
 * flag, and four Compose observable flags, all starting false.
 */
package com.bradavo.networkui.activities
import android.content.Intent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradavo.baseui.activities.BaseActivity
import resources.StringResources
import dialog.GenericDialog
import model.DashboardAvailabilityModel
import app.model2.Network2
import redesign.NetworkRedesignUI
import resources.Strings
import uistate.EquipmentUiState
import uistate.NetworkPageUiState
import uistate.VersionInfoUiState
import app.validation.UiText

class MyNetworkActivity : BaseActivity() {
    /**
     * Being lateinit, reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var network: Network2
    /**
     * A plain Boolean, not Compose state, so changing it triggers no recomposition.
     */
    private var autoRefresh: Boolean = false
    /**
     * Composables reading this value recompose whenever it changes.
     */
    private var errorState: MutableState<Boolean> = mutableStateOf(false)
    private var errorState2: MutableState<Boolean> = mutableStateOf(false)
    private var advancedState: MutableState<Boolean> = mutableStateOf(false)
    private var showEthernetSection: MutableState<Boolean> = mutableStateOf(false)
}
