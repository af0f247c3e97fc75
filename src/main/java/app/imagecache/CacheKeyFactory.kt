package app.imagecache

import app.request.LoadContext

/**
 * Makes the memory cache key for a piece of image data.
 */
interface CacheKeyFactory {
    fun getCacheKey(data: Any?, loadContext: LoadContext): String
}
