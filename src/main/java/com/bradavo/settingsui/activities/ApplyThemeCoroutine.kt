/*
 * Saves the chosen theme mode to the key-value store, copies the stored value into the view
 * model's selected index, then applies the theme and status-bar icon style to the window. Modes 1
 * and 2 are applied directly, and any other value resolves to 1 or 2 from the system night-mode
 * flag.
 */
package com.bradavo.settingsui.activities

import android.content.res.Configuration
import com.bradavo.calixapp.IBradavoApplication
import androidx.core.view.WindowInsetsControllerCompat

internal class ApplyThemeCoroutine(
    private val activity: SettingsActivity,
    private val mode: Int,
) {
    suspend fun run() {
        activity.loading = true

        val iBradavoApp3 = activity.application as IBradavoApplication
        iBradavoApp3.keyValueStore().setInt("APP_THEME_VALUE", mode)
        // The index is read back from the store rather than copied from mode, so it matches
        // whatever the store returns after the write.
        activity.viewModel.selectedIndex =
            (
                activity.application as IBradavoApplication
            ).keyValueStore().getInt("APP_THEME_VALUE")

        if (mode == 1) {
            activity.themeState.setTheme(mode)
            val insetsController =
                WindowInsetsControllerCompat(
                    activity.window,
                    activity.window.decorView,
                )
            insetsController.isAppearanceLightStatusBars = (true)
        } else if (mode == 2) {
            activity.themeState.setTheme(mode)
            val insetsController =
                WindowInsetsControllerCompat(
                    activity.window,
                    activity.window.decorView,
                )
            insetsController.isAppearanceLightStatusBars = (false)
        } else {
            // Masking uiMode keeps only the night bits; for example, a dark system gives
            // UI_MODE_NIGHT_YES, so the theme becomes 2 and light status-bar icons are turned off.
            val isCurrentModeDark =
                activity.application.resources.configuration.uiMode
                    .and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            activity.themeState.setTheme(
                if (isCurrentModeDark) 2 else 1,
            )
            val insetsController =
                WindowInsetsControllerCompat(
                    activity.window,
                    activity.window.decorView,
                )
            insetsController.isAppearanceLightStatusBars = (!isCurrentModeDark)
        }
    }
}
