/*
 * Hosts an LED brightness screen where moving the slider calls applyBrightness, which marks the
 * page as saving and sends the router id and new value to LedBrightnessViewModel. onCreate stores
 * the intent extras in the view model, then collects its brightness result flow. Each Result is
 * turned into writes to the MutableState fields that the composable page reads. Those fields and
 * the two action lambdas are the state shared between the collector and the dialogs: a result sets
 * the message, visibility and action, and a dialog button runs the action and clears it.
 */
package com.bradavo.networkui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import app.led.LedBrightness
import app.network.error.Result
import app.resources.ThemeColors as ScrimColors
import resources.Strings
import app.qos2.LedBrightnessViewModel
import androidx.compose.ui.semantics.testTagsAsResourceId

class LedBrightnessActivity : BaseActivity() {

    private val viewModel by viewModels<LedBrightnessViewModel>()
    private var appComponent: CacheStore? = null
    private var isDialogVisible: MutableState<Boolean> = mutableStateOf(false)
    private var isSaving: MutableState<Boolean> = mutableStateOf(false)
    private var dialogMessage: MutableState<String> = mutableStateOf("")
    /**
     * Run by the dialog's positive button. Only a Success result sets it (to navigate back), and
     * every button press resets it to a no-op.
     */
    private var onPrimaryAction: () -> Unit = {}
    private var onSecondaryAction: () -> Unit = {}

    /**
     * Sets isSaving first so the page shows a progress dialog until the result collector in
     * onCreate clears it. The router id is the ROUTER_ID extra stored in onCreate.
     */
    private fun applyBrightness(brightness: Float) {
        isSaving.value = true
        viewModel.setBrightness(viewModel.getRouterId() , brightness)
    }

    @Composable
    fun LedBrightnessUiPage() {
        // Replaces the field with the remembered state, so the result collector, which writes
        // through the field, updates the same object this composition observes.
        isDialogVisible = remember { mutableStateOf(false) }
        // appName goes through android.graphics.Color.parseColor, which accepts forms such as
        // #RRGGBB and throws otherwise. The starting slider value is the stored BRIGHTNESS extra
        // divided by ten, so "7" gives 0.7.
        LedBrightness(
            sliderColor = Color(android.graphics.Color.parseColor(appName)),
            testIdBackBtn = "",
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            initialBrightness = (viewModel.getAppId().toFloat() / 10), { brightness ->
                applyBrightness(brightness)
            })

        if (isDialogVisible.value) {
            val brandNameTemp = if (brandName.isEmpty()) stringResource(id = Strings.defaultBrandName) else brandName
            // Both buttons run their stored action, then reset both lambdas. This keeps a Success
            // back-navigation from carrying over to a later error dialog.
            GenericDialog(
                title = brandNameTemp,
                message = dialogMessage.value,
                positiveButtonText = stringResource(id = Strings.ok),
                color = Color(android.graphics.Color.parseColor(appName)),
                onPositiveClick = {
                    onPrimaryAction()
                    onPrimaryAction = {}
                    onSecondaryAction = {}
                    isDialogVisible.value = false
                },
                onNegativeClick = {
                    onSecondaryAction()
                    onPrimaryAction = {}
                    onSecondaryAction = {}
                    isDialogVisible.value = false
                }
            )
        }
        // Show progress while saving, or while any view-model flag is still set
        if (!isSaving.value) {
            // filterValues keeps only the entries whose value is true, so an empty map means no
            // flag is pending.
            val map = viewModel.featureFlags.filterValues { it }
            if (map.isNotEmpty()) {
                ProgressDialog(color = Color(android.graphics.Color.parseColor(appName)))
            }
        } else {
            ProgressDialog(color = Color(android.graphics.Color.parseColor(appName)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(ScrimColors.darkScrim),
                resources.getColor(ScrimColors.darkScrim),
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(ScrimColors.lightScrim),
                resources.getColor(ScrimColors.lightScrim),
            )
        )

        // dark status bar icons
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            true
        setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    LedBrightnessUiPage()
                }
        }
        appComponent = (application as IBradavoApplication).cacheStore
        viewModel.setLedEnabled(ssoState.value)
        // getStringExtra returns null for a missing key, and toString then yields the text "null",
        // which is what the view model receives.
        viewModel.setRouterId(intent.getStringExtra("ROUTER_ID").toString())
        viewModel.setAppId(intent.getStringExtra("BRIGHTNESS").toString())
        // The collection runs in lifecycleScope, so it stops when the activity is destroyed. Every
        // branch clears isSaving, which ends the progress started by applyBrightness unless a
        // feature flag is still true.
        lifecycleScope.launch {
            viewModel.getBrightnessFlow().collect { baseApi ->
                when (baseApi) {
                    is Result.Success -> {
                        isSaving.value = false
                        isDialogVisible.value = true
                        dialogMessage.value = getString(Strings.brightnessSavedMessage)
                        // After a successful save, tapping OK leaves the screen. The Error branch
                        // sets no action, so there OK only closes the dialog.
                        onPrimaryAction = { onBackPressedDispatcher.onBackPressed() }
                    }
                    is Result.Error -> {
                        isSaving.value = false
                        isDialogVisible.value = true
                        dialogMessage.value = mapGenericError(baseApi.getErrorType(), baseApi.getErrorDesc())
                    }
                    is Result.Loading -> {
                        isSaving.value = false
                    }
                    else -> {
                        isSaving.value = false
                        // Any other result kind hides an open dialog without running or clearing
                        // its stored actions.
                        isDialogVisible.value = false
                    }
                }
            }
        }
    }
}
