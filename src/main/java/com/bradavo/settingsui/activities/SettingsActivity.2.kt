/*
 * Settings screen activity that sends the user to other screens. The bottom menu opens the home,
 * people, places or things page by action name. A numeric choice picks one of three privacy pages
 * to view outside the app. Account deletion clears the stored locale and resets the session before
 * moving to the landing page. View models are created lazily through viewModels, and the Compose
 * state holders are lateinit, so each must be assigned before it is read.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.baseui.helpers.SessionHelper
import config.SettingsConfig
import i0.n0_2
import kotlinx.coroutines.launch
import ui.basic.BottomMenuItem
import ob.B0_2
import app.settings.DashboardViewModel
import app.settings.PasscodeViewModel
import app.settings.SecondaryAccountViewModel

class SettingsActivity : BaseActivity() {

    private var settingsConfig: SettingsConfig? = null
    private var job: B0_2? = null
    private var guestKey: String? = null
    private var isHomeNavigated = false

    /**
     * Each view model is created on first access and scoped to this activity, so it survives
     * configuration changes.
     */
    private val passcodeViewModel: PasscodeViewModel by viewModels()
    private val secondaryAccountViewModel: SecondaryAccountViewModel by viewModels()
    private val dashboardViewModel: DashboardViewModel by viewModels()

    private lateinit var currentEmailState : MutableState<String>
    private lateinit var emailErrorState : MutableState<String>
    private lateinit var selectionState : n0_2
    private lateinit var passwordErrorState : MutableState<String>
    private lateinit var mainState : MutableState<String?>
    private lateinit var linkState : MutableState<Int>
    private lateinit var accountData : MutableState<String?>
    private lateinit var accessState : MutableState<Int>
    private lateinit var deleteStatus: MutableState<Int>

    /**
     * Registered when the activity is constructed, because the result API requires registration
     * before the activity is started.
     */
    private val imagePicker: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { }

    private fun openPrivacyPage(everyNth: Int) {
        // Value 1 picks the privacy center, 2 the privacy notice, and any other value, including 0
        // or a negative, the do-not-sell page.
        val url = when (everyNth) {
            1 -> "https://www.carrier.example/privacy-center"
            2 -> "https://www.carrier.example/privacy-center/privacy-notices/carrier-privacy-notice"
            else -> "https://www.carrier.example/privacy-center/do-not-sell?origin_url=https://www.carrier.example&brand=Brand&site=Sell_Web&idType=undefined&localDoNotSellSetting=DoNotSell"
        }
        // Viewing the page needs an app that can handle the link; if startActivity throws, the
        // exception is caught and nothing opens.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (exception: Exception) {
        }
    }


    private fun navigateToDestination(destination: BottomMenuItem) {
        // Menu entries other than the four listed do nothing.
        when (destination) {
            BottomMenuItem.HOME -> {
                // Home uses an implicit intent restricted to this app's package, so only a
                // component in this app can receive it.
                val homeIntent = Intent(
                    "com.bradavo.home.HOME_PAGE"
                )
                val packagedIntent = homeIntent.setPackage(this.packageName)
                this.startActivity(packagedIntent)
            }
            BottomMenuItem.PEOPLE -> this.launchAction(
                "com.bradavo.peopleui.PEOPLE_ACTIVITY"
            )
            BottomMenuItem.PLACES -> this.launchAction(
                "com.bradavo.placesui.PLACE_LIST_ACTIVITY"
            )
            BottomMenuItem.THINGS -> this.launchAction(
                "com.bradavo.thingsui.THINGS_PAGE"
            )
            else -> {
            }
        }
    }

    private fun pickImage() {
        // The MIME filter limits the picker to images of any subtype.
        imagePicker.launch("image/*")
    }


    private fun deleteAccount() {
        // Runs on the lifecycle scope, so the work is cancelled if the activity is destroyed
        // before it finishes.
        lifecycleScope.launch {
            // The locale is cleared and the session is reset and reloaded before navigation, so
            // the landing page starts from a fresh state.
            settingsController.getPrefsStore().setLocale("")
            SessionHelper.initialize(application)
            this@SettingsActivity.loadSessionConfig()
            val landingIntent = Intent("com.bradavo.authui.LANDING_PAGE")
            val intent = landingIntent.setPackage(this@SettingsActivity.packageName)
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(268468224)
            // Tells the landing page that it was reached because the account was deleted.
            intent.putExtra("IS_ACCOUNT_DELETED", true)
            this@SettingsActivity.startActivity(intent)
        }

    }

    // Code 100 keeps the given text; any other code is mapped by the base activity.
    private fun resolveText(stringRes: Int, text: String): String {
        // For example, resolveText(100, "Saved") returns "Saved" unchanged.
        return if (stringRes == 100) {
            text
        } else {
            mapGenericError(stringRes, text)
        }
    }

}
