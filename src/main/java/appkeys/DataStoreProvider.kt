package appkeys

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import app.api.endpoint.PrefsStore
import app.di4.AppInitializer

/**
 * The one DataStore behind EncryptedPrefs; DataStore allows one instance per file in a process.
 */
object DataStoreProvider {
    private var dataStore: DataStore<Preferences>? = null

    @Synchronized
    fun get(context: Context): DataStore<Preferences> =
        dataStore ?: PreferenceDataStoreFactory.create(
            produceFile = { context.applicationContext.preferencesDataStoreFile("ENCRYPTED_PREFERENCE") }
        ).also { dataStore = it }

    // The profile store the screens read the signed-in user from.
    fun preferencesRepository(): PrefsStore = AppInitializer.getDeviceRepository()
}
