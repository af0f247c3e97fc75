/*
 * Turns an android.resource URI that names a resource by type and name into one that names it by
 * numeric id, looked up in the target package's resources; any other URI yields null.
 */
package fetcher.uri

import android.content.ContentResolver
import android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
import android.net.Uri
import app.request.LoadContext

class ResourceUriFetcher : DataFetcher<Uri> {

    override fun load(data: Uri, loadContext: LoadContext): Uri? {
        return toResourceUri(data, loadContext)
    }

    private fun isResourceUri(uri: Uri): Boolean {
        return uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
                && !uri.authority.isNullOrBlank()
                && uri.pathSegments.size == 2
    }

    fun toResourceUri(uri: Uri, loadContext: LoadContext): Uri? {
        return if (isResourceUri(uri)) {
            val packageName = uri.authority ?: ""
            // getResourcesForApplication throws if no package with this name is installed.
            val packageRes = loadContext.context.packageManager
                .getResourcesForApplication(packageName)
            val type = uri.pathSegments[0]
            val name = uri.pathSegments[1]
            val id = packageRes.getIdentifier(name, type, packageName)

            // getIdentifier returns 0 when nothing matches, so an unknown name throws
            // IllegalStateException instead of producing an id-0 URI.
            check(id != 0) { "Invalid android.resource URI: $uri" }

            Uri.parse("$SCHEME_ANDROID_RESOURCE://$packageName/$id")
        } else {
            null
        }
    }
}
