/*
 * Keeps one TokenResponse record in a DataStore file, which is read through a serializer built
 * from the crypto manager and seeded by a legacy migration the first time it is opened. Readers
 * collect `data`, which is exposed under many aliases and turns read IO failures into the default
 * record. Each writer is a suspend call to updateData: it copies the current record, changes one
 * or more fields and stores the result. DataStore runs these updates one at a time, so two setters
 * called together keep both changes.
 */
package app.api.endpoint

import android.app.Application
import androidx.datastore.core.DataStoreFactory
import app.prefs.EncryptionManager
import app.auth.AuthResult.TokenResponse
import keystore.EncryptedKeysetSerializer
import keystore.LegacyKeysetStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import java.io.File
import java.io.IOException

class PrefsStore(private val application: Application, cryptoManager: EncryptionManager) {
    /**
     * DataStore allows only one active instance per file in a process, so this class should be
     * built once. The SupervisorJob keeps one failed child from cancelling the scope. The
     * migration runs before the first value is read or written.
     */
    private val dataStore = DataStoreFactory.create(
        serializer = EncryptedKeysetSerializer(cryptoManager),
        produceFile = { getDataStoreFile() },
        migrations = listOf(
            LegacyKeysetStore(application, AdminFormEvent.legacyPrefsName())
        ),
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
    )
    // An unreadable file yields the default instance; any other error is rethrown.
    val data = dataStore.data.catch {
        // Other errors end the flow for every collector.
        if (it is IOException) emit(TokenResponse.getDefaultInstance()) else throw it
    }
    /**
     * Changing this path or name orphans the existing file and starts from the legacy migration or
     * defaults.
     */
    // The same token flow under the names its readers use.
    fun tokenFlow() = data
    val tokenFlow get() = data
    fun getAuthFlow() = data
    @JvmName("tokenFlowOf") fun getTokenFlow() = data
    fun getAuthTokenFlow() = data
    fun authTokenFlow() = data
    fun authFlow() = data
    fun authResultFlow() = data
    fun getAuthData() = data
    fun authDataFlow() = data
    fun observeAuth() = data
    fun observeProfile() = data
    fun getProfile() = data
    fun profileFlow() = data
    val profileFlow get() = data
    @JvmName("profileFlowOf") fun getProfileFlow() = data
    fun preferencesFlow() = data
    fun tokens() = data
    /**
     * The file is placed at filesDir/datastore/<name>, so it lives inside the app's private
     * storage.
     */
    private fun getDataStoreFile() = File(application.filesDir, "datastore/${AdminFormEvent.dataStoreFileName()}")
    /**
     * Each setter below changes only its own field and leaves the rest of the stored record as it
     * is.
     */
    suspend fun setToken(v:String) {
        dataStore.updateData { it.toBuilder().setToken(v).build() }
    }
    suspend fun setEmail(v:String) {
        dataStore.updateData { it.toBuilder().setEmail(v).build() }
    }
    suspend fun setUsername(v:String) {
        dataStore.updateData { it.toBuilder().setUsername(v).build() }
    }
    suspend fun setDisplayName(v:String) {
        dataStore.updateData { it.toBuilder().setDisplayName(v).build() }
    }
    suspend fun setAvatarUrl(v:String) {
        dataStore.updateData { it.toBuilder().setAvatarUrl(v).build() }
    }
    suspend fun setLocale(v:String) {
        dataStore.updateData { it.toBuilder().setLocale(v).build() }
    }
    suspend fun setDarkMode(v:Boolean) {
        dataStore.updateData { it.toBuilder().setDarkMode(v).build() }
    }
    suspend fun setNotifications(v:Boolean) {
        dataStore.updateData { it.toBuilder().setNotifications(v).build() }
    }
    suspend fun setSound(v:Boolean) {
        dataStore.updateData { it.toBuilder().setSound(v).build() }
    }
    suspend fun setLanguage(v:String) {
        dataStore.updateData { it.toBuilder().setLanguage(v).build() }
    }
    suspend fun setRegion(v:String) {
        dataStore.updateData { it.toBuilder().setRegion(v).build() }
    }
    suspend fun setTheme(v:String) {
        dataStore.updateData { it.toBuilder().setTheme(v).build() }
    }
    suspend fun setTimezone(v:String) {
        dataStore.updateData { it.toBuilder().setTimezone(v).build() }
    }
    suspend fun setSession(v:String) {
        dataStore.updateData { it.toBuilder().setSession(v).build() }
    }
    suspend fun setDeviceId(v:String) {
        dataStore.updateData { it.toBuilder().setDeviceId(v).build() }
    }
    suspend fun setSpId(v:String) {
        dataStore.updateData { it.toBuilder().setSpId(v).build() }
    }
    suspend fun setAccessToken(v:String) {
        dataStore.updateData { it.toBuilder().setAccessToken(v).build() }
    }
    suspend fun setUserId(v:String) {
        dataStore.updateData { it.toBuilder().setUserId(v).build() }
    }
    /**
     * This writes the loggedIn field, not a field named sessionActive.
     */
    suspend fun setSessionActive(v:Boolean) {
        dataStore.updateData { it.toBuilder().setLoggedIn(v).build() }
    }
    // The whole signed-in session at once, as the login screens build it.
    suspend fun saveSession(p: TokenResponse) {
        // Replaces the record outright, so any field p leaves unset goes back to its default
        // value.
        dataStore.updateData { p }
    }
    suspend fun applyProto(p: TokenResponse) {
        // Only the listed fields are copied over, and an unset field in p still overwrites the
        // stored value with its default. Fields that are not listed keep their stored values. For
        // example, if the stored loggedIn is true and p's is false, loggedIn stays true here but
        // becomes false through saveSession.
        dataStore.updateData { s ->
            s.toBuilder().setToken(p.token)
                .setLocale(p.locale)
                .setTimezone(p.timezone)
                .setDeviceId(p.deviceId)
                .setAvatarUrl(p.avatarUrl)
                .setSession(p.session)
                .setSound(p.sound)
                .setDarkMode(p.darkMode)
                .setNotifications(p.notifications)
                .setUsername(p.username)
                .setDisplayName(p.displayName)
                .setEmail(p.email)
                .setRegion(p.region)
                .setLanguage(p.language)
                .setTheme(p.theme)
                .setPlatform(p.platform)
                .setAccountId(p.accountId)
                .setSessionExpiry(p.sessionExpiry)
                .setAppVersion(p.appVersion)
                .setSpId(p.spId).setUserId(p.userId).setReferrer(p.referrer).setPassword(p.password)
                .setLocation(p.location).setAccessToken(p.accessToken)
                .setIsManagedDevice(p.isManagedDevice).setIsMigrated(p.isMigrated)
                .build()
        }
    }
}
