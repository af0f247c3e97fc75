package app.prefs

/**
 * Persistent key-value store; reads and writes suspend.
 */
interface KeyValueStore {
    suspend fun getString(key: String): String
    suspend fun putString(key: String, value: String)
    suspend fun getInt(key: String): Int
    suspend fun putInt(key: String, value: Int)
    suspend fun getLong(key: String): Long
    suspend fun putLong(key: String, value: Long)
    suspend fun getBoolean(key: String): Boolean
    suspend fun putBoolean(key: String, value: Boolean)
}
