/*
 * Holds cached data, its expiry time in epoch milliseconds and a forced-refresh flag.
 */
package app.prefs

data class CacheEntry(val data: Any, val expireAt: Long, var forceRefresh: Boolean)
