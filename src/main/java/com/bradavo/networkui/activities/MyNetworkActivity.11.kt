/*
 * Declares an activity that extends BaseActivity and whose one member is a RuntimeState reference,
 * filled in after the object is constructed.
 */
package com.bradavo.networkui.activities
import android.content.Intent
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import model.DashboardAvailabilityModel
import datetime.DateAndTimeFormat
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import networkui.compose.EquipmentRemovePopupUi
import networkcompose.renderNetworkUi
import resources.R
import app.network.ui.NetworkUiModel
import java.util.concurrent.TimeUnit

/**
 * Overrides no methods, so all lifecycle and UI behaviour comes from BaseActivity.
 */
class MyNetworkActivity : BaseActivity() {

    /**
     * Being lateinit with no initializer, this must be assigned before its first read. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: RuntimeState
}
