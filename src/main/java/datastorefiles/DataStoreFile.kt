package datastorefiles

import android.content.Context
import androidx.datastore.preferences.preferencesDataStoreFile
import java.io.File

object DataStoreFile {
    // The file of the preferences DataStore with this name.
    fun create(context: Context, name: String): File = context.preferencesDataStoreFile(name)
}
