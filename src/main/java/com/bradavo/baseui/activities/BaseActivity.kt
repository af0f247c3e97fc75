package com.bradavo.baseui.activities

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import com.bradavo.baseui.helpers.SessionHelper
import app.di4.AppInitializer
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import sdk.pendo.io.Pendo

/**
 * Base of the app's screens: the state and helpers every screen shares.
 */
open class BaseActivity : AppCompatActivity() {
    @get:JvmName("ssoState")
    val ssoState = mutableStateOf(false)
    private var ssoStateLoaded = false
    private val multiRouterMode = mutableStateOf(false)
    private val loggedOut = mutableStateOf(false)
    private val nameValidState = mutableStateOf(true)

    val themeState = ThemeState()

    val themeSettings: ThemeState
        @JvmName("themeSettings") get() = themeState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme the user chose in the settings; unset reads as -1, which follows the system.
        lifecycleScope.launch {
            themeState.setTheme((application as IBradavoApplication).keyValueStore.getInt("APP_THEME_VALUE"))
        }
    }

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getThemeStateFn")
    fun getThemeState(): ThemeState = themeState

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getThemeSettingsFn")
    fun getThemeSettings(): ThemeState = themeState

    fun getAppTheme(): ThemeState = themeState

    fun getPreferenceManager(): BasePreferences = BasePreferences(this)

    // The build's REDESIGN setting: screens draw their redesigned UI when it is on.
    val isRedesignEnabled: Boolean
        @JvmName("redesignEnabled") get() = (application as IBradavoApplication).configurations.getBoolConfig("REDESIGN")

    fun isRedesignEnabled(): Boolean = isRedesignEnabled

    fun isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

    fun isVerticalLayout(): Boolean = resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE

    // The brand colour as #AARRGGBB, for Color.parseColor.
    fun getPrimaryColor(): String = String.format("#%08X", getColor(R.color.primary))

    // Whether the user signed in through SSO; the build's sso_login setting until a screen sets it.
    fun getSsoState(): MutableState<Boolean> {
        if (!ssoStateLoaded) {
            ssoStateLoaded = true
            if (!ssoState.value) {
                ssoState.value = (application as IBradavoApplication).configurations.getBoolConfig("sso_login")
            }
        }
        return ssoState
    }

    fun getMultiRouterMode(): MutableState<Boolean> = multiRouterMode

    fun isLoggedOut(): MutableState<Boolean> = loggedOut

    // Whether the signed-in user administers the household (the account owner or a secondary
    // admin both do), so it holds true until a screen sets it.
    private val adminState = mutableStateOf(true)

    fun getAdminState(): MutableState<Boolean> = adminState

    fun getNameValidState(): MutableState<Boolean> = nameValidState

    // The screens read this as the app's brand colour (Color.parseColor(getAppName()) at over a
    // hundred call sites), so it is the #AARRGGBB string of getPrimaryColor.
    fun getAppName(): String = getPrimaryColor()

    // No brand is configured on this build, so callers fall back to their default title.
    fun getBrandName(): String = ""

    fun getDialogTitle(): String = getBrandName()

    // Whether this is the Pavlov brand's build; no such brand is configured on this one.
    fun isPavlovBuild(): Boolean = false

    // Whether the app runs on demo data (the DEMO_MODE configuration).
    private val demoMode by lazy { mutableStateOf((application as IBradavoApplication).configurations.getBoolConfig("DEMO_MODE")) }

    fun isDemoMode(): MutableState<Boolean> = demoMode

    // The same as calls, under the names the Home Office IQ page uses.
    @JvmName("appNameOf")
    fun appName(): String = getAppName()

    @JvmName("themeSettingsOf")
    fun themeSettings(): ThemeState = themeState

    fun brandTheme(): String = getAppName()

    // The page's loading flag, raised while its data loads.
    private val loadingState = mutableStateOf(false)

    @JvmName("loadingStateOf")
    fun isLoading(): MutableState<Boolean> = loadingState

    // A short message as a toast; onShown runs once it is shown.
    fun showMessage(context: Context, message: String, onShown: () -> Unit) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        onShown()
    }

    // The same under the names the screens use.
    val appName: String
        @JvmName("appName") get() = getAppName()

    val brandName: String
        @JvmName("brandName") get() = getBrandName()

    // The session's Apigee values the screens pass to the Apigee calls, where the login keeps them:
    // the access token, the app's Apigee client id, the router's serial number and the org id.
    val accessToken2: String
        get() = runBlocking { AppInitializer.getDeviceRepository().data.first().accessToken }

    val apigeeClientId: String
        get() = (application as IBradavoApplication).configurations.getStringConfig("apigee_client_id")

    val serialNumber2: String
        get() = (application as IBradavoApplication).runtimeState.getString("RUNTIME_STATE_SERIAL_NUMBER")

    val orgId2: String
        get() = runBlocking { (application as IBradavoApplication).keyValueStore.getString("orgID") }

    fun getErrorMessageString(errorResponseType: Int, message: String): String =
        mapGenericError(errorResponseType, message)

    // The connection state the application keeps up to date.
    fun isNetworkAvailable(): Boolean =
        (application as IBradavoApplication).runtimeState.getBoolean("NETWORK_CURRENT_STATE")

    // A server error, or one without text, shows the generic message; otherwise the server's text.
    fun mapGenericError(code: Int, message: String): String =
        if (code >= 500 || message.isBlank()) getString(R.string.generic_error) else message

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun logEvent(event: String) {
        (application as IBradavoApplication).logger.debug("Event", event)
    }

    fun sendFeatureUsageEvent(feature: String) {
        Pendo.track(feature, null)
    }

    fun trackPendoEvent(event: String, page: String) {
        Pendo.track(event, mapOf("page" to page))
    }

    // Control characters are dropped from typed text.
    fun sanitizeText(text: String): String = text.filterNot { it.isISOControl() }

    fun loadSessionConfig() {
        SessionHelper.loadSessionConfig(application)
    }

    fun reloadSessionConfig() = loadSessionConfig()

    // The names the account screens use for the brand colour, the dialog title, the dark theme and
    // typed-text clean-up.
    fun secondaryThemeColor(): String = getAppName()

    fun dialogTitle(): String = getDialogTitle()

    fun darkThemeState(): MutableState<Boolean> = mutableStateOf(themeState.mode == 2)

    fun formatName(text: String): String = sanitizeText(text)

    fun formatContact(text: String): String = sanitizeText(text)

    // The session ends: the next start counts it as expired.
    suspend fun clearSession() = SessionHelper.initialize(application)

    fun endPendoSession() = Pendo.endSession()

    // The connection state as most screens read it.
    val isNetworkAvailable: Boolean
        @JvmName("networkAvailable") get() = isNetworkAvailable()

    // False once this screen has seen the session end.
    fun checkLoginTimeout(): Boolean = !loggedOut.value

    // A build with a brand of its own draws the partner look.
    fun isCustomBuild(): Boolean = getBrandName().isNotEmpty()

    // The unlock flags of the biometric and PIN screens, kept in the persistent store.
    private fun setUnlockFlag(key: String, value: Boolean) {
        lifecycleScope.launch { (application as IBradavoApplication).keyValueStore.putBoolean(key, value) }
    }

    fun clearExpiredLogout() = setUnlockFlag("EXPIRED_LOGOUT", false)

    fun clearBioExhausted() = setUnlockFlag("BIO_EXHAUSTED", false)

    fun clearPinExhausted() = setUnlockFlag("PIN_EXHAUSTED", false)

    fun markPinExhausted() = setUnlockFlag("PIN_EXHAUSTED", true)

    // A fingerprint or face can be used on this device.
    fun isBiometricAvailable(): Boolean =
        BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    // The progress message shows briefly; the screen's own loading state covers the wait.
    fun showProgressDialog(message: String) = showToast(message)

    // Opens [url] in a Custom Tab; where nothing can show it, [onError] gets the reason.
    fun openCustomTab(context: Context, url: String, onError: (String) -> Unit) {
        try {
            CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(context, Uri.parse(url))
        } catch (e: Exception) {
            onError(e.message ?: getString(R.string.generic_error))
        }
    }
}
