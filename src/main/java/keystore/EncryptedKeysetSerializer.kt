/*
 * Stores a TokenResponse for DataStore in encrypted form. writeTo serializes the message through
 * the stream returned by cryptoManager.encryptStream. readFrom decrypts and parses; if that
 * throws, it parses the same bytes as a plain proto, so unencrypted data still loads. Only a
 * failure of that second parse becomes a CorruptionException.
 */
package keystore

import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import app.prefs.EncryptionManager
import com.google.protobuf.InvalidProtocolBufferException
import app.auth.AuthResult.TokenResponse
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream

class EncryptedKeysetSerializer(
    private val cryptoManager: EncryptionManager,
) : Serializer<TokenResponse> {

    override suspend fun readFrom(input: InputStream): TokenResponse {
        // The bytes are read into memory once because the stream can't be rewound, and the
        // fallback parse reuses raw.
        val raw = input.readBytes()
        try {
            Log.d("TINK","readFrom " + input)
            val bytes = cryptoManager.decryptStream(ByteArrayInputStream(raw))
            return TokenResponse.parseFrom(bytes)
        }  catch (e: Exception) {
            Log.d("TINK","2readFrom " + input)

            e.printStackTrace()
            // Fall back to reading the stream as an unencrypted proto
            return try {
                TokenResponse.parseFrom(raw)
            } catch (e1: InvalidProtocolBufferException) {
                Log.d("TINK","3readFrom " + input)
                e1.printStackTrace()
                throw CorruptionException("cannot read proto", e1)
            }
        }
    }

    /**
     * DataStore uses this empty message when no stored file exists yet.
     */
    override val defaultValue: TokenResponse
        get() = TokenResponse.getDefaultInstance()

    override suspend fun writeTo(
        t: TokenResponse,
        output: OutputStream
    ) {
        val outStream = cryptoManager.encryptStream(output)
        t.writeTo(outStream)
        outStream.close()
    }
}
