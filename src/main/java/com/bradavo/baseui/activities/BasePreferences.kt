package com.bradavo.baseui.activities

import android.content.Context

/**
 * The app's plain shared preferences.
 */
class BasePreferences(context: Context) {
    private val preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    // Set once the user has answered the consent prompt.
    val KEY_CONSENT_SHOWN = "KEY_CONSENT_SHOWN"

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)
}
