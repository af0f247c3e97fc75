/*
 * Declares an activity built on BaseActivity that keeps its screen state in private fields: a
 * nullable network reference, Compose MutableState holders and a stored callback, all assigned
 * after construction rather than in it.
 */
package com.bradavo.networkui.activities
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import kotlin.math.roundToInt
import model.DashboardAvailabilityModel
import app.mynetwork.EquipmentListModel
import app.model2.Network2
import networkui.recompose.LedBrightness
import networkui.recompose.RebootSheet
import networkui.recompose.ShowEquipmentBottomDialog
import recompose.editMeshUI
import resources.Strings
import app.network.ui.NetworkUiModel
import uimodel.NetworkUiState
import app.network.ui.ViewEquipmentAdditionalDetailsUiModel
import uimodel.ViewEquipmentLedBrightnessUiModel
import app.qos2.LedBrightnessViewModel
import app.qos2.LedSwitchViewModel
import app.qos2.RouterViewModel

class MyNetworkActivity : BaseActivity() {

    /**
     * Starts as null, so every read must handle the case where no network has been set.
     */
    private var network: Network2? = null
    /**
     * Lateinit, so reading it before assignment throws UninitializedPropertyAccessException;
     * replacing its value makes composables that read it recompose.
     */
    private lateinit var equipmentList: MutableState<NetworkUiModel>
    /**
     * Also lateinit, so it must be assigned before it is invoked.
     */
    private lateinit var onConfirm: () -> Unit
    /**
     * Boolean flags held in MutableState so that Compose code reading them updates when they
     * change; like the fields above, each must be assigned before first access.
     */
    private lateinit var confirmState: MutableState<Boolean>
    private lateinit var isDeleting: MutableState<Boolean>
}
