package app.prefs

object CacheHelper {
  fun forceRefresh(cacheEntry: CacheEntry):  CacheEntry {
    cacheEntry.forceRefresh = true
    return cacheEntry
  }

  /**
   * Returns null when a refresh is forced or the entry has expired. At exactly expireAt the entry
   * already counts as expired.
   */
  fun getCachedData(cacheEntry: CacheEntry): Any? {
    if (cacheEntry.forceRefresh) {
      return null
    }

    return if (System.currentTimeMillis() < cacheEntry.expireAt) {
      cacheEntry.data
    } else null

  }

  // The same value, cast to the type the caller names.
  @Suppress("UNCHECKED_CAST")
  @JvmName("getCachedDataAs")
  fun <T> getCachedData(cacheEntry: CacheEntry): T? = getCachedData(cacheEntry) as T?

  /**
   * Example: 5 minutes gives an expiry 300000 ms after now.
   */
  fun createEntry(json: Any, expiryMinuts: Int): CacheEntry {
    return CacheEntry(json, System.currentTimeMillis() + expiryMinuts * 60L * 1000, false)
  }

  // The same entry under the other name callers use.
  fun wrap(json: Any, expiryMinuts: Int): CacheEntry = createEntry(json, expiryMinuts)

}
