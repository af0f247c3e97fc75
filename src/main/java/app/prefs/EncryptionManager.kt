/*
 * Builds two Tink primitives once, at construction: a streaming AEAD for the stream methods and a
 * plain AEAD handed out to callers. Each comes from its own keyset in one shared-preferences file,
 * and the same Android Keystore key wraps both.
 */
package app.prefs

import android.app.Application
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.StreamingAead
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException

class EncryptionManager(application: Application) {

  private val streamingAead: StreamingAead
  private val aead: Aead

  /**
   * Each builder loads the keyset stored under its name, or creates one from the template and
   * saves it if none is stored, so renaming a keyset leaves earlier ciphertext unreadable.
   */
  init {
    streamingAead = AndroidKeysetManager.Builder()
        .withSharedPref(application, MASTER_KEYSET, MASTER_PREFERENCE)
        .withKeyTemplate(KeyTemplates.get("AES128_GCM_HKDF_4KB"))
        .withMasterKeyUri("android-keystore://" + MASTER_KEY)
        .build()
        .keysetHandle
        .getPrimitive(RegistryConfiguration.get(), StreamingAead::class.java)

    aead = AndroidKeysetManager.Builder()
        .withSharedPref(application, MASTER_KEYSET + "_aead", MASTER_PREFERENCE)
        .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
        .withMasterKeyUri("android-keystore://" + MASTER_KEY)
        .build()
        .keysetHandle
        .getPrimitive(RegistryConfiguration.get(), Aead::class.java)
  }

  @Throws(IOException::class, GeneralSecurityException::class)
  fun encryptStream(outputStream: OutputStream): OutputStream {
    // Closing the returned stream writes the final segment, and decryptStream must use the same
    // empty associated data to read it back.
    return streamingAead.newEncryptingStream(outputStream, ByteArray(0))
  }

  fun decryptStream(inputStream: InputStream): InputStream {
    return streamingAead.newDecryptingStream(inputStream, ByteArray(0))
  }

  fun getAead(): Aead {
    return aead
  }

  companion object {
    private const val MASTER_KEYSET = "master_keyset"
    private const val MASTER_PREFERENCE = "master_key_preference"
    private const val MASTER_KEY = "master_key"
  }
}
