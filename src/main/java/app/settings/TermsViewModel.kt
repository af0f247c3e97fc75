/*
 * Holds the terms text for a screen as Compose state and loads it from the app's assets on the IO
 * dispatcher. Until loadTerms completes, getTerms returns the initial empty text. The loaded text
 * is written back on the Main dispatcher through setTerms.
 */
package app.settings

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.core.LoggingApplication
import app.prefs.LocaleHelper
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TermsViewModel(private val application: Application) : AndroidViewModel(application) {
    private val terms: MutableState<String> = mutableStateOf("")
    private var accepted = false

    fun getTerms(): String {
        return terms.value
    }

    fun loadTerms() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A language starting with fr in any case, such as fr-CA, selects termsfr.txt. A
                // null language or any other language selects terms.txt.
                val fileName = if (LocaleHelper.getLanguageForApp(application).orEmpty().startsWith("fr", true)
                ) {
                    "termsfr.txt"
                } else {
                    "terms.txt"
                }
                val buffer = application.assets.open(fileName).use { inputStream ->
                    ByteArray(inputStream.available()).also { inputStream.read(it) }
                }
                val termsText = String(buffer, Charsets.UTF_8)
                launch(Dispatchers.Main) {
                    setTerms(termsText)
                }
            } catch (e: IOException) {
                (application as LoggingApplication).logger().log(
                    "AssetsTest", e.stackTraceToString()
                )
            }
        }
    }

    fun setAccepted(accepted: Boolean) {
        this.accepted = accepted
    }

    fun setTerms(terms: String) {
        this.terms.value = terms
    }
}
