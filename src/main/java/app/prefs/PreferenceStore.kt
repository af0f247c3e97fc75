/*
 * Implements the CacheStore interface in memory, keeping values by type in separate
 * insertion-ordered maps whose entries are state flows. Getters read the current flow value and
 * fall back to false, -1, Unit or an empty string when the key is absent. Nothing is persisted.
 */
package app.prefs

import android.app.Application
import com.bradavo.calixapp.CacheStore
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.LinkedHashMap

class PreferenceStore(application: Application) : CacheStore {
    private var boolValues: MutableMap<String, MutableStateFlow<Any?>> =
        LinkedHashMap<String, MutableStateFlow<Any?>>()
    private var intValues: MutableMap<String, MutableStateFlow<Any?>> =
        LinkedHashMap<String, MutableStateFlow<Any?>>()
    private var longValues: MutableMap<String, MutableStateFlow<Any?>> =
        LinkedHashMap<String, MutableStateFlow<Any?>>()
    private var objectValues: MutableMap<String, MutableStateFlow<Any?>> =
        LinkedHashMap<String, MutableStateFlow<Any?>>()
    private var stringValues: MutableMap<String, MutableStateFlow<Any?>> =
        LinkedHashMap<String, MutableStateFlow<Any?>>()

    /**
     * Only object values are removed, so boolean, int and string entries stay.
     */
    override fun clear() {
        objectValues.clear()
    }

    override fun getBoolean(key: String): Boolean {
        return boolValues.get(key)?.value as Boolean? ?: false
    }

    override fun getInt(key: String): Int {
        // A stored null reads the same as a missing key and yields -1.
        val value = intValues.get(key)?.value as Number?
        if (value != null) {
            return value.toInt()
        } else {
            return -1
        }
    }

    override fun getObject(key: String): Any {
        return objectValues.get(key)?.value ?: Unit
    }

    override fun getString(key: String): String {
        return stringValues.get(key)?.value as String? ?: ""
    }

    override fun putBoolean(key: String, value: Boolean) {
        // Each put stores a fresh flow, replacing any earlier flow for the key rather than
        // updating its value.
        boolValues.put(key, MutableStateFlow(value))
    }

    override fun putInt(key: String, value: Int) {
        intValues.put(key, MutableStateFlow(value))
    }

    override fun putObject(key: String, value: Any) {
        objectValues.put(key, MutableStateFlow(value))
    }

    override fun putString(key: String, value: String) {
        stringValues.put(key, MutableStateFlow(value))
    }
}
