package app.request

import android.graphics.drawable.Drawable
import app.cache.MemoryCache
import app.data.DataSource

class SuccessResult(
    /** The loaded [Drawable]. */
    val drawable: Drawable,

    /** The request that created this result. */
    override val request: ImageRequest,

    /** The data source of the drawable. */
    val dataSource: DataSource,

    /** The memory cache key of this result. */
    private val memoryCacheKey: MemoryCache.Key?,

    /** The disk cache key of this result. */
    private val diskCacheKey: String?,

    private val isPlaceholderCached: Boolean,

    private val isSampled: Boolean,
) : ImageResult() {

    /**
     * dataSource is compared by identity and every other field with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SuccessResult &&
            drawable == other.drawable &&
            request == other.request &&
            dataSource === other.dataSource &&
            memoryCacheKey == other.memoryCacheKey &&
            diskCacheKey == other.diskCacheKey &&
            isPlaceholderCached == other.isPlaceholderCached &&
            isSampled == other.isSampled
    }

    /**
     * Hashes the same fields that equals compares, each step being result = 31 * result + field. A
     * null key adds 0, so results with null keys still hash consistently. Identical dataSource
     * objects hash alike, which matches the identity check in equals.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isPlaceholderCached.hashCode()
        result = 31 * result + isSampled.hashCode()
        return result
    }
}
