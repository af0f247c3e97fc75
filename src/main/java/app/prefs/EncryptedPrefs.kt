package app.prefs

import android.app.Application
import android.util.Base64
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.crypto.tink.Aead
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.io.File
import java.io.IOException

// Values are stored as a type tag ("S:", "B:", "I:", "L:", "D:") followed by the value,
// encrypted with the preference name as associated data and Base64 encoded.
class EncryptedPrefs(
    private val application: Application,
    private val legacyConfig: EncryptionManager?
): KeyValueStore {
    /**
     * Must be set through setDataStore before migrate or any get or put call; until then, reading
     * this lateinit property throws UninitializedPropertyAccessException.
     */
    private lateinit var dataStore: DataStore<Preferences>
    /**
     * The AEAD comes from legacyConfig when it is non-null, otherwise from a new EncryptionManager
     * built on the application.
     */
    private val cipher = legacyConfig?.getAead() ?: EncryptionManager(application).getAead()

    private companion object {
        // The key name of a boolean flag in the old store; migrate also skips any entry with this
        // name when copying.
        const val MIGRATION_COMPLETED_TAG = "__migration_completed__"
    }

    fun setDataStore(dataStore: DataStore<Preferences>) {
        this.dataStore = dataStore
    }

    suspend fun migrate(applicationRootDir: File, clearOldStore: Boolean) {
        val oldDataStore = PreferenceDataStoreFactory.create(produceFile = { applicationRootDir })
        val migrationCompleted = booleanPreferencesKey(MIGRATION_COMPLETED_TAG)
        // A missing flag reads as null, so only an explicit true counts as already migrated.
        val migrated = oldDataStore.data.first().let { it[migrationCompleted] == true }
        if (migrated) {
            return
        }

        val map = oldDataStore.data.first().asMap()
        // An empty old store has nothing to copy, so only the completion flag is written.
        if(map.isEmpty()) {
            oldDataStore.edit {
                it[migrationCompleted] = true
            }
            return
        }

        // All entries are written in a single edit, so they are applied together.
        dataStore.edit {
            val cipher = cipher
            map.forEach { (pref, value) ->
                if (pref.name == MIGRATION_COMPLETED_TAG) {
                    return@forEach
                }

                // Types outside the tag set, such as Float or Set<String>, serialize to null and
                // are dropped.
                val taggedValue = serializeValue(value)
                if (taggedValue != null) {
                    // The preference name is the associated data, so this ciphertext decrypts only
                    // when it is read back under the same key name.
                    val encryptedValue = encrypt(cipher, pref.name, taggedValue)
                    it[stringPreferencesKey(pref.name)] = encryptedValue
                }
            }
        }

        if (clearOldStore) {
            oldDataStore.edit {
                it.clear()
            }
        }
        // The flag is written after the optional clear, so it survives and later calls return
        // early.
        oldDataStore.edit {
            it[migrationCompleted] = true
        }
    }

    /**
     * Tags match those read by the getters, for example 42L becomes "L:42" and true becomes
     * "B:true".
     */
    private fun serializeValue(value: Any?): String? = when (value) {
        is String -> "S:$value"
        is Boolean -> "B:$value"
        is Int -> "I:$value"
        is Long -> "L:$value"
        is Double -> "D:$value"
        else -> null
    }

    private fun decrypt(
        cipher: Aead,
        key: String,
        value: String
    ): String? = runCatching {
        val associatedData = key.toByteArray(Charsets.UTF_8)
        cipher.decrypt(Base64.decode(value, Base64.NO_WRAP), associatedData)
            .toString(Charsets.UTF_8)
    }.getOrNull()

    private fun encrypt(cipher: Aead, key: String, value: String): String {
        val associatedData = key.toByteArray(charset=Charsets.UTF_8)
        return Base64.encodeToString(
            cipher.encrypt(value.toByteArray(Charsets.UTF_8), associatedData),
            Base64.NO_WRAP
        )
    }

    /**
     * Only IOException is absorbed, by emitting empty preferences so the key reads as missing;
     * other exceptions propagate. first() takes the current snapshot.
     */
    private suspend fun readRaw(key: String): String? = dataStore.data
        .catch { exception ->
            if (exception !is IOException) {
                throw exception
            }
            emit(emptyPreferences())
        }
        .map { preferences ->
            val encryptedValue = preferences[stringPreferencesKey(key)]
            if (encryptedValue == null) {
                return@map null
            }

            val cipher = cipher
            decrypt(cipher, key, encryptedValue)
        }
        .first()

    private suspend fun writeRaw(key: String, value: String) {
        val encryptedValue = encrypt(cipher, key, value)
        dataStore.edit {
            it[stringPreferencesKey(key)] = encryptedValue
        }
    }

    /**
     * Missing, undecryptable or differently tagged values all give "", so a stored "I:5" reads
     * here as "".
     */
    override suspend fun getString(key: String): String {
        return readRaw(key)?.takeIf { it.startsWith("S:") }?.removePrefix("S:") ?: ""
    }

    override suspend fun putLong(key: String, value: Long) {
        writeRaw(key, "L:$value")
    }

    override suspend fun putInt(key: String, value: Int) {
        writeRaw(key, "I:$value")
    }

    /**
     * Returns -1L for a missing, mistagged or unparsable value, which cannot be told apart from a
     * stored -1.
     */
    override suspend fun getLong(key: String): Long {
        return readRaw(key)?.takeIf { it.startsWith("L:") }
            ?.removePrefix("L:")
            ?.toLongOrNull() ?: -1L

    }

    override suspend fun getInt(key: String): Int {
        return readRaw(key)?.takeIf { it.startsWith("I:") }
            ?.removePrefix("I:")
            ?.toIntOrNull() ?: -1
    }

    override suspend fun putString(key: String, value: String) {
        writeRaw(key, "S:$value")
    }

    /**
     * toBooleanStrictOrNull accepts only "true" or "false"; anything else falls back to false.
     */
    override suspend fun getBoolean(key: String): Boolean {
        return readRaw(key)?.takeIf { it.startsWith("B:") }
            ?.removePrefix("B:")
            ?.toBooleanStrictOrNull() ?: false
    }

    override suspend fun putBoolean(key: String, value: Boolean) {
        writeRaw(key, "B:$value")
    }
}
