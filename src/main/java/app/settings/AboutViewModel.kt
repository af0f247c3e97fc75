/*
 * Loads the about screen's content in the background and publishes it as Compose state. The app
 * language picks a shared-preferences key. A stored value there becomes a viewer URL; otherwise
 * the matching bundled asset text is shown. Both values are written together on the main
 * dispatcher, and setting one always clears the other.
 */
package app.settings

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ILoggingApplication
import app.prefs.LocaleHelper
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The catch block casts this Application to ILoggingApplication, so the app class must implement
 * it.
 */
class AboutViewModel(private val application: Application) : AndroidViewModel(application) {

    // === State ===
    private var loading = false
    private val aboutText = mutableStateOf("")
    private val isLoading = mutableStateOf(false)
    private val statusText = mutableStateOf("")
    private val viewerUrl = mutableStateOf<String?>(null)

    // === Preferences ===
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    // === Helpers ===
    // Documents are shown through the Google Docs viewer
    private fun wrapDocumentUrl(url: String): String {
        // The suffix match ignores case, so "Guide.PDF" is wrapped, while a plain web page URL
        // passes through unchanged.
        return if (url.endsWith(".pdf", true) || url.endsWith(".docx", true) || url.endsWith(".doc", true)) {
            "http://docs.google.com/gview?embedded=true&url=$url"
        } else url
    }

    // === Load About Text ===
    fun loadAboutText() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A null language, or any language other than es, fr or de, falls through to the
                // default key and asset.
                val language = LocaleHelper.getLanguageForApp(application)?.lowercase()

                // A value stored in preferences for the language takes precedence
                val remoteKey = when (language) {
                    "es" -> "APP_ABOUT_ES"
                    "fr" -> "APP_ABOUT_FR"
                    "de" -> "APP_ABOUT_DE"
                    else -> "APP_ABOUT"
                }
                // A missing key and a stored empty string both give "", which selects the asset
                // branch.
                val remote = prefs.getString(remoteKey, "") ?: ""

                if (remote.isEmpty()) {
                    // Fall back to assets file
                    val assetName = when (language) {
                        "es" -> "aboutes.txt"
                        "fr" -> "aboutfr.txt"
                        "de" -> "aboutde.txt"
                        else -> "about.txt"
                    }
                    // use closes the stream even when reading fails. A missing asset throws
                    // IOException, which is only logged and leaves the previous state in place.
                    val text = application.assets.open(assetName)
                        .use { it.readBytes() }.toString(Charsets.UTF_8)
                    // Clearing viewerUrl here makes the asset text the only content shown.
                    withContext(Dispatchers.Main) {
                        setAboutText(text)
                        setViewerUrl(null)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        setViewerUrl(wrapDocumentUrl(remote))
                        setAboutText("")
                    }
                }
            } catch (e: IOException) {
                (application as ILoggingApplication).logger.log(
                    "AssetsTest",
                    e.stackTraceToString()
                )
            }
        }
    }

    // === Accessors ===
    fun getAboutText() = aboutText.value
    fun setAboutText(value: String) { aboutText.value = value }

    fun setLoading(value: Boolean) { loading = value }

    fun setViewerUrl(value: String?) { viewerUrl.value = value }
}
