package helper

import android.content.Context

/** The settings screen's helper, one per context it is asked for. */
class SettingsHelper private constructor(val context: Context) {
    companion object {
        fun getInstance(context: Context): SettingsHelper = SettingsHelper(context)
    }
}
