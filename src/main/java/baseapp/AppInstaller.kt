package baseapp

import android.content.Context
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.streamingaead.StreamingAeadConfig

/**
 * Installs what the app needs before any store opens: the Tink key managers that
 * EncryptionManager's AEAD and streaming AEAD keysets use. Called from attachBaseContext, where
 * the application context is not set yet (null), so it takes none for granted.
 */
object AppInstaller {
    fun install(context: Context?) {
        AeadConfig.register()
        StreamingAeadConfig.register()
    }
}
