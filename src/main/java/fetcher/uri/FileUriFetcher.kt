/*
 * Resolves a Uri to a local File when it qualifies as a file path and returns null otherwise; load
 * only delegates to toFile, and loadContext is never read.
 */
package fetcher.uri

import android.net.Uri
import app.request.LoadContext
import app.runtime.ConfigurationUtils
import java.io.File

class FileUriFetcher : DataFetcher<Uri> {

    override fun load(data: Uri, loadContext: LoadContext): File? {
        return toFile(data, loadContext)
    }

    // Only absolute paths with a first segment and a missing or "file" scheme qualify.
    private fun isFileUri(uri: Uri): Boolean{
        return !ConfigurationUtils.isUnsupportedUri(uri)
                && (uri.scheme == null || uri.scheme == "file")
                && (uri.path ?: "").startsWith('/')
                && ConfigurationUtils.getFilePath(uri) != null
    }

    fun toFile(uri: Uri, loadContext: LoadContext): File? {
        return if (isFileUri(uri)) {
            if (uri.scheme == "file") {
                File(uri.path ?: return null)
            } else {
                File(uri.toString())
            }
        } else {
            null
        }
    }
}
