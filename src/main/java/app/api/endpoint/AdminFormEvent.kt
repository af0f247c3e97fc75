package app.api.endpoint

// File names of the token store (PrefsStore) and of the unencrypted store it migrates from.
object AdminFormEvent {
    fun dataStoreFileName(): String = "token_response.pb"

    fun legacyPrefsName(): String = "token_response_legacy.pb"
}
