package storage

import app.prefs.CacheEntry

object CacheEntryUtils {
    // The same entry, marked to be loaded again on its next read.
    fun refresh(entry: CacheEntry): CacheEntry = entry.copy(forceRefresh = true)
}
