/*
 * Builds image cache keys from Uri data. android.resource URIs get the current configuration's key
 * appended, so each configuration caches its own entry. All other URIs use their string form.
 */
package app.imagecache

import android.content.ContentResolver
import android.net.Uri
import app.request.LoadContext
import app.runtime.ConfigurationUtils

class UriCacheKeyFactory : CacheKeyFactory {
    override fun getCacheKey(
        data: Any?,
        loadContext: LoadContext
    ): String {
        // Null data fails at `!!`, and non-Uri data fails at the cast.
        return buildCacheKey((data as Uri?)!!, loadContext)
    }

    fun buildCacheKey(
        uri: Uri,
        loadContext: LoadContext
    ): String {
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$uri-" + ConfigurationUtils.configurationKey(loadContext.context.resources.configuration)
        } else {
            uri.toString()
        }
    }
}
