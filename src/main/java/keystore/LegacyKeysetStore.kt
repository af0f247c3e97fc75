/*
 * A DataStore migration that imports a TokenResponse from an older keyset file found through
 * KeysetFiles.keysetFile. It runs only while that file exists and parses its bytes as a plain,
 * unencrypted proto. cleanUp then deletes the file, so later starts skip the migration.
 */
package keystore

import android.content.Context
import androidx.datastore.core.DataMigration
import app.auth.AuthResult.TokenResponse
import java.io.FileInputStream

class LegacyKeysetStore(
    private val context: Context,
    private val oldFileName: String,
) : DataMigration<TokenResponse> {

    override suspend fun shouldMigrate(currentValue: TokenResponse): Boolean {
        return hasOldFile(currentValue)
    }

    override suspend fun migrate(currentValue: TokenResponse): TokenResponse {
        return readOldKeyset(currentValue)
    }

    override suspend fun cleanUp() {
        val file = KeysetFiles.keysetFile(context, oldFileName)
        file.delete()
    }

    private suspend fun readOldKeyset(currentValue: TokenResponse): TokenResponse {
        val file = KeysetFiles.keysetFile(context, oldFileName)
        // This covers the file disappearing between shouldMigrate and migrate; in that case the
        // current value is kept unchanged.
        if (file.exists().not()) {
            return currentValue
        }
        return FileInputStream(file).use { inputStream ->
            TokenResponse.parseFrom(inputStream.readBytes())
        }
    }

    private suspend fun hasOldFile(currentValue: TokenResponse): Boolean {
        return KeysetFiles.keysetFile(context, oldFileName).exists()
    }
}
