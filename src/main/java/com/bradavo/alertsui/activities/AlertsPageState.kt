package com.bradavo.alertsui.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.di4.AppInitializer
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * What the alerts page reads from its base screen under these names: the brand colour, whether the
 * phone is on the home router (the SSO state), the MSP-branded build, the display name for dialog
 * titles, the signed-in user, error texts, analytics with parameters and opening a link.
 */
fun BaseActivity.primaryColor(): String = getPrimaryColor()

fun BaseActivity.bradavoDeviceState(): MutableState<Boolean> = ssoState

fun BaseActivity.isBradavoDevice(): Boolean = ssoState.value

fun BaseActivity.mspEnabledState(): MutableState<Boolean> = mutableStateOf(isCustomBuild())

fun BaseActivity.getDisplayName(): String = getDialogTitle()

// The signed-in account's user id (Context.getUserId is the Android user).
fun BaseActivity.accountUserId(): String = runBlocking { AppInitializer.getDeviceRepository().getAuthFlow().first().userId }

fun BaseActivity.mapErrorCode(code: Int, message: String): String = mapGenericError(code, message)

fun BaseActivity.logEvent(event: String, params: Map<String, String>) {
    (application as IBradavoApplication).logger.debug("Event", "$event $params")
}

/** Opens [url] in the phone's browser; [onError] runs when no app can open it. */
fun openUrl(activity: Activity, url: String, onError: () -> Unit) {
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: Exception) {
        onError()
    }
}
