package keystore

import android.content.Context
import java.io.File

object KeysetFiles {
    // Store files live under files/datastore, as PrefsStore's own file does.
    fun keysetFile(context: Context, name: String): File = File(context.filesDir, "datastore/$name")
}
