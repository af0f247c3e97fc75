/*
 * Declares an activity built on BaseActivity that keeps per-screen fields: a date formatter
 * assigned later, an equipment id starting empty, a Compose-observed tab index and an optional
 * confirm callback.
 */
package com.bradavo.networkui.activities
import android.graphics.Color
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import com.bradavo.baseui.activities.BaseActivity
import config.NetworkConfig
import datetime.DateAndTimeFormat
import networkui.compose.AddNetworkDialog
import networkui.compose.LimitReachBottomPopup
import resources.R
import resources.StringResources

class MyNetworkActivity : BaseActivity() {

    /**
     * Being lateinit, it must be assigned before any read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    private var equipmentId = ""
    /**
     * Held as Compose state, so composables reading it recompose when the index changes; it starts
     * at 0.
     */
    private var tabState: MutableIntState = mutableIntStateOf(0)
    /**
     * Stays null until assigned, so any call must go through a null check, such as
     * onConfirm?.invoke().
     */
    private var onConfirm: (() -> Unit)? = null
}
