package com.bradavo.baseui.activities

import androidx.compose.runtime.mutableIntStateOf

/**
 * The app's theme mode, as AppCompatDelegate night modes: 1 light, 2 dark, others follow the system.
 * Compose reads of it recompose when setTheme changes it.
 */
class ThemeState {
    private val state = mutableIntStateOf(-1)

    val value: Int get() = state.intValue
    val appColorMode: Int get() = state.intValue

    val themeMode: Int
        @JvmName("themeMode") get() = state.intValue

    val mode: Int
        @JvmName("mode") get() = state.intValue

    val nightMode: Int
        @JvmName("nightMode") get() = state.intValue

    val themeType: Int
        @JvmName("themeType") get() = state.intValue

    fun getThemeMode(): Int = state.intValue

    fun getMode(): Int = state.intValue

    fun getNightMode(): Int = state.intValue

    fun setTheme(mode: Int) {
        state.intValue = mode
    }
}
