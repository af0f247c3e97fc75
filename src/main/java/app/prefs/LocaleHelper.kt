/*
 * Resolves and applies the app language. A choice saved in default preferences wins; otherwise a
 * per-package or system default applies. The language is then mapped to a fixed locale, which
 * becomes the JVM default and is applied through a new configuration context. Setting a language
 * saves it first, so the context built next reads it back.
 */
package app.prefs

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.preference.PreferenceManager
import java.util.Locale

object LocaleHelper {
    private fun getSavedLanguage(context: Context, defaultLanguage: String): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString("Locale.Helper.Selected.Language", defaultLanguage)
    }

    private fun saveLanguage(context: Context, language: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().apply {
            putString("Locale.Helper.Selected.Language", language)
            apply()
        }
    }

    private fun createLocalizedContext(context: Context): Context {
        val locale = getLocale(context)
        Locale.setDefault(locale)

        val config = Configuration().apply {
            this.setLocale(locale)
            setLayoutDirection(locale)
        }

        return context.createConfigurationContext(config)
    }

    /**
     * Known client packages default to de or fr. Any other package falls back to the current
     * default locale's language, which earlier calls to this helper may have changed through
     * Locale.setDefault.
     */
    fun getLanguageForApp(context: Context): String? {

        // certain client builds default to a fixed language
        val lang: String = when {
            context.packageName.equals("net.example.clientone", true) -> "de"
            context.packageName.equals("net.example.clienttwo", true) -> "fr"
            else -> Locale.getDefault().getLanguage()
        }

        return getSavedLanguage(context, lang)
    }

    fun getLocale(context: Context): Locale {

        var lang = getLanguageForApp(context)

        var locale: Locale
        // Only fr, es and de keep their language, with Canada for fr and US for es and de; for
        // example "it" or null gives en_US.
        if (lang != null && lang.equals("fr", true)) {
            locale = Locale(lang, "CA")
        } else if (lang != null && (lang.equals("es", true) || lang.equals("de", true))) {
            locale = Locale(lang, "US")
        } else {
            locale = Locale("en", "US")
        }

        return locale
    }

    fun wrapWithSavedLanguage(context: Context): Context {
        // Unlike getLanguageForApp, this falls back to the system resources' language rather than
        // the per-package default.
        val defaultLocale = Resources.getSystem().configuration.locale.language
        val savedLanguage = getSavedLanguage(context, defaultLocale)
        return applyLocale(context, savedLanguage)
    }

    fun setLanguage(context: Context, language: String): Context {
        saveLanguage(context, language)
        return createLocalizedContext(context)
    }

    fun applyLocale(context: Context, language: String?): Context {
        // Null defers to the saved or default language through getLocale.
        if (language == null) {
            return createLocalizedContext(context)
        }
        val locale = when {
            language.equals("fr", true) -> Locale(language, "CA")
            language.equals("es", true) || language.equals("de", true) -> Locale(language, "US")
            else -> Locale("en", "US")
        }
        Locale.setDefault(locale)

        val config = Configuration().apply {
            this.setLocale(locale)
            setLayoutDirection(locale)
        }

        return context.createConfigurationContext(config)
    }
}
