/*
 * Keeps a runtime key-value store of settings with typed getters that fall back to defaults, and
 * reads typed values from Android resources. loadConfigs parses a JSON raw resource with Gson and
 * stores the whole result and the active app's entry under fixed keys, so it must run before those
 * keys are read.
 */
package com.bradavo.config

import android.app.Application
import com.google.gson.Gson
import configuration.CardBackground
import java.io.BufferedReader
import java.io.InputStreamReader

class Configurations(private val application: Application): CardBackground {
    private val runtimeConfigs = mutableMapOf<String, Any>()

    fun addAnyConfig(id: String, value: Any) {
        runtimeConfigs[id] = value
    }
    override fun addBoolConfig(id: String, value: Boolean) {
        runtimeConfigs[id] = value
    }
    fun addIntConfig(id: String, value: Int) {
        runtimeConfigs[id] = value
    }
    override fun addStringConfig(id: String, value: String) {
        runtimeConfigs[id] = value
    }

    /**
     * A missing key gives a default (Unit, false, -1 or an empty string), while a stored value of
     * another type throws ClassCastException at the cast.
     */
    fun getAnyConfig(id: String) = if (runtimeConfigs.containsKey(id)) runtimeConfigs[id] as Any else Unit
    override fun getBoolConfig(id: String) = if (runtimeConfigs.containsKey(id)) runtimeConfigs[id] as Boolean else false
    fun getIntConfig(id: String) = if (runtimeConfigs.containsKey(id)) runtimeConfigs[id] as Int else -1
    override fun getStringConfig(id: String) = if (runtimeConfigs.containsKey(id)) runtimeConfigs[id] as String else ""

    /**
     * These overloads take Int resource ids and read from the app's resources instead of the
     * runtime map.
     */
    fun getBoolConfig(id: Int) = application.resources.getBoolean(id)
    fun getIntConfig(id: Int) = application.resources.getInteger(id)
    fun getStringConfig(id: Int): String = application.resources.getString(id)

    // Reads the JSON raw resource and stores the parsed configs plus the active app's entry
    fun loadConfigs(id: Int):Unit {
        val reader = BufferedReader(InputStreamReader(application.resources.openRawResource(id)))
        val stringBuilder = StringBuilder()

        // Lines are joined without separators, and use closes the reader afterwards.
        reader.use { r ->
            r.lineSequence().forEach { line ->
                stringBuilder.append(line)
            }
        }
        val appConfigs = Gson().fromJson(stringBuilder.toString(), AppConfigs::class.java)
        runtimeConfigs["key.active.app"] = appConfigs
        // first throws NoSuchElementException when no config's appid matches activeApp.
        runtimeConfigs["key.active.features"] =
            appConfigs.configs.first { it.appid == appConfigs.activeApp }
    }
}
