/*
 * Shows the PIN screen and sends the user onward when a step completes. onCreate reads the
 * caller's extras into source and the view model's createMode, sets the status bar style from the
 * theme, then mounts the Compose UI. PinCodeScreen picks its titles from the view model's form
 * state and wires the back, proceed and input callbacks to the view model. navigateToNextScreen
 * uses source to choose the next screen. The view model is built lazily through the three provider
 * objects, so it lives in this activity's ViewModelStore.
 */
package com.bradavo.baseui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelLazy
import app.auth.PinCodeViewModel
import app.theme.HomeScreen
import app.theme.LocalAppColors
import pincodeui.pinCodeUi
import calixui.R as BradavoUIRes
import com.bradavo.calixapp.CacheStore as AppComponent
import com.bradavo.calixapp.IBradavoApplication
import androidx.compose.ui.semantics.testTagsAsResourceId

class PinCodeActivity : BaseActivity() {

    /**
     * Set from the "isFrom" extra in onCreate and left empty when that extra is missing, which
     * makes navigateToNextScreen just finish.
     */
    private var source: String = ""
    private lateinit var appComponent: AppComponent

    /**
     * Resolved on first access, which happens in onCreate; the null producer means the activity's
     * default creation extras are always used.
     */
    private val pinCodeViewModel: PinCodeViewModel by ViewModelLazy(
        PinCodeViewModel::class,
        ViewModelStoreProvider(this),
        ViewModelFactoryProvider(this),
        CreationExtrasProvider(null, this)
    )

    /**
     * Login opens the home action, limited to this package, and keeps this activity on the back
     * stack. Signup opens the setup router in a fresh cleared task, so no earlier screen remains.
     * Any other source, including empty, finishes.
     */
    private fun navigateToNextScreen() {
        when (source) {
            "login"  -> {
                val intent = Intent("com.bradavo.home.HOME_PAGE")
                    .setPackage(this.getPackageName())
                startActivity(intent)
            }
            "signup" -> {
                val intent = Intent("com.bradavo.home.SETUP_ROUTER")
                    .setPackage(this.getPackageName())
                    .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                startActivity(intent)
            }
            else -> finish()
        }
    }

    @Composable
    fun PinCodeScreen(context: Context) {
        // System back follows the same rule as the on-screen back button: with isCreate false it
        // resets the form instead of leaving, and with isCreate true it navigates on.
        BackHandler {
            when (pinCodeViewModel.formState.value.isCreate) {
                false -> pinCodeViewModel.resetPinForm()
                true  -> navigateToNextScreen()
            }
        }

        // For isDarkTheme, themeMode 2 gives dark, 1 gives light, and any other value follows
        // isSystemInDarkTheme.
        pinCodeUi(
            screenTitle    = stringResource(
                id = when {
                    // Example: isCreate true with createMode true gives strCreatePinReset,
                    // isCreate false gives strPinCodeEnter whatever createMode is, and isCreate
                    // true with createMode false gives strCreatePin.
                    pinCodeViewModel.formState.value.isCreate && pinCodeViewModel.createMode -> BradavoUIRes.string.strCreatePinReset
                    pinCodeViewModel.formState.value.isCreate.not()                           -> BradavoUIRes.string.strPinCodeEnter
                    else                                                                      -> BradavoUIRes.string.strCreatePin
                }
            ),
            screenSubTitle = stringResource(
                id = when {
                    // These checks differ from the title's: with isCreate false, createMode true
                    // gives strCreatePinReset and false gives strPinInstruction; every isCreate
                    // true state gives strConfirmProceed.
                    pinCodeViewModel.formState.value.isCreate.not() && pinCodeViewModel.createMode             -> BradavoUIRes.string.strCreatePinReset
                    pinCodeViewModel.formState.value.isCreate.not() && pinCodeViewModel.createMode.not()        -> BradavoUIRes.string.strPinInstruction
                    else                                                                                        -> BradavoUIRes.string.strConfirmProceed
                }
            ),

            isCustomBuild  = isCustomBuild(),
            isDarkTheme    = themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme()),

            pinFormState   = pinCodeViewModel.formState.value,
            onBackClick    = {
                when (pinCodeViewModel.formState.value.isCreate) {
                    false -> pinCodeViewModel.resetPinForm()
                    true  -> navigateToNextScreen()
                }
            },
            onProceedClick = {
                when (pinCodeViewModel.formState.value.isCreate) {
                    false -> {
                        // The PIN is saved before navigating. With isCreate true, proceed only
                        // calls submitPin and does not navigate from here.
                        pinCodeViewModel.savePinCode()
                        navigateToNextScreen()
                    }
                    true  -> pinCodeViewModel.submitPin()
                }
            },
            onPinChange    = {
                pinCodeViewModel.onPinInputChanged(
                    it,
                    context
                )
            },
            onPinReEnter   = {
                pinCodeViewModel.clearPinInput()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // --------------------------- AppComponent ---------------------------
        appComponent = (application as IBradavoApplication).provideCacheStore()

        // --------------------------- Handle Page Theme ---------------------------
        if (themeState.themeMode == 1) {
            // Only modes 1 and 2 set the status bar appearance here: light-style icons for 1, not
            // for 2. Other values leave the window default.
            val windowInsetsController = WindowInsetsControllerCompat(
                window,
                window.decorView
            )
            windowInsetsController.isAppearanceLightStatusBars = true
        } else if (themeState.themeMode == 2) {
            val windowInsetsController = WindowInsetsControllerCompat(
                window,
                window.decorView
            )
            windowInsetsController.isAppearanceLightStatusBars = false
        }

        // --------------------------- Read intent extras ---------------------------
        source = this.intent.getStringExtra("isFrom") ?: ""
        // Defaults to false when the extra is absent. It is set before revalidatePin and
        // setContent, so both the check and the first composition see the extra's value.
        pinCodeViewModel.createMode = this.intent.getBooleanExtra("resetPin", false)
        pinCodeViewModel.revalidatePin()

        // --------------------------- Screen UI ---------------------------
        setContent {
            HomeScreen(
                appName        = this.getAppName(),
                themeMode      = this.themeState.themeMode
            ) {
                Surface (
                    modifier = Modifier
                        .fillMaxSize ()
                        .semantics { testTagsAsResourceId = true },
                    color = LocalAppColors.current.background
                ) {
                    // The application context, not the activity, is passed down and reaches
                    // onPinInputChanged on every PIN edit.
                    PinCodeScreen(applicationContext)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }
}
