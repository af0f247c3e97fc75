package l9

import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.KeyTemplates

// Tink key template of the app's AEAD keyset.
object c_2 {
    val b: KeyTemplate = KeyTemplates.get("AES256_GCM")
}
