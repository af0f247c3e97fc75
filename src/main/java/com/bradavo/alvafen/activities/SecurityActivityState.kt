package com.bradavo.alvafen.activities

import android.app.AlertDialog
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.bradavo.baseui.activities.BaseActivity
import com.jalrizo.smarthome.R

/**
 * What the security pages read from their base screen under these names: the theme mode and
 * brand colour, the connection state, the tablet layout, screen tracking and a plain info dialog.
 */
val BaseActivity.themeMode: MutableIntState
    get() = mutableIntStateOf(themeState.mode)

// The brand colour as #AARRGGBB, for Color.parseColor.
val BaseActivity.themeColor: String
    get() = getPrimaryColor()

val BaseActivity.isConnected: State<Boolean>
    get() = mutableStateOf(isNetworkAvailable())

fun BaseActivity.isTabletLayout(): Boolean = isTablet()

fun BaseActivity.trackScreen(screen: String) = trackPendoEvent(screen, javaClass.simpleName)

fun BaseActivity.showInfoDialog(title: String, message: String) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(getString(R.string.ok), null)
        .show()
}
