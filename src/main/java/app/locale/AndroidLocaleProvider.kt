/*
 * Turns language tags into Locales and caches the system default LocaleList as a LocaleSnapshot of
 * AppLocales. The cache is rebuilt under the lock whenever getCurrent sees a different list object
 * than the one it was built from.
 */
package app.locale

import android.os.LocaleList
import android.util.Log
import app.sync.Lock
import java.util.Locale

class AndroidLocaleProvider : LocaleProvider {

    private val lock = Lock()

    private var snapshot: LocaleSnapshot? = null

    private var localeList: LocaleList? = null

    override fun parseLocale(languageTag: String): Locale {
        val locale = Locale.forLanguageTag(languageTag)
        // forLanguageTag returns the undetermined locale instead of throwing on an ill-formed tag,
        // so this only logs and still returns it.
        if (locale.toLanguageTag() == "und") {
            Log.e(LocaleLog.tag, "The language tag $languageTag is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtag delimiter and must be replaced with '-'.")
        }
        return locale
    }

    override fun getCurrent(): LocaleSnapshot {
        val localeList = LocaleList.getDefault()
        return synchronized(lock) {
            snapshot
            ?.takeIf {
                // Identity check, so a distinct but equal LocaleList still forces a rebuild.
                localeList === this.localeList
            }
            ?: generateSnapshot(localeList)
        }
    }

    // Rebuilds the cached snapshot for a changed default locale list.
    private fun generateSnapshot(
        localeList: LocaleList
    ): LocaleSnapshot {
        val appLocales = List(localeList.size()) {
            index -> AppLocale(localeList[index])
        }

        val newSnapshot = LocaleSnapshot(appLocales)
        this.localeList = localeList
        snapshot = newSnapshot
        return newSnapshot
    }

}
