package app.runtime

import android.content.res.Configuration
import android.net.Uri

/**
 * Helpers for image loading: cache keys that follow the configuration, and file URI checks.
 */
object ConfigurationUtils {

    /** Resources can differ between light and dark mode, so the night-mode bits key the cache. */
    fun configurationKey(configuration: Configuration): Int =
        configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    /** Asset URIs (file:///android_asset/...) are not plain files. */
    fun isUnsupportedUri(uri: Uri): Boolean =
        uri.scheme == "file" && getFilePath(uri) == "android_asset"

    /** The first path segment, or null when the URI has none. */
    fun getFilePath(uri: Uri): String? = uri.pathSegments.firstOrNull()
}
