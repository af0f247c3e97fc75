/*
 * Declares a suspending store for strings, ints, longs and booleans. Every default method forwards
 * to one of the eight abstract getters or setters, so an implementation supplies only those eight.
 */
package app.prefs

/**
 * Persistent key-value store; reads and writes suspend.
 */
interface KeyValueStore {
    /**
     * What a getter returns for a missing key is left to the implementation; no return type is
     * nullable.
     */
    suspend fun getString(key: String): String
    suspend fun putString(key: String, value: String)
    suspend fun getInt(key: String): Int
    suspend fun putInt(key: String, value: Int)
    suspend fun getLong(key: String): Long
    suspend fun putLong(key: String, value: Long)
    suspend fun getBoolean(key: String): Boolean
    suspend fun putBoolean(key: String, value: Boolean)

    // Shorter names for the string values.
    suspend operator fun get(key: String): String = getString(key)
    /**
     * put, setString and save all write the same entry that putString writes.
     */
    suspend fun put(key: String, value: String) = putString(key, value)
    suspend fun setString(key: String, value: String) = putString(key, value)
    suspend fun setInt(key: String, value: Int) = putInt(key, value)
    suspend fun setLong(key: String, value: Long) = putLong(key, value)
    suspend fun read(key: String): String = getString(key)
    suspend fun save(key: String, value: String) = putString(key, value)
    // Flags under the names the landing screen uses.
    suspend fun getFlag(key: String): Boolean = getBoolean(key)
    suspend fun setFlag(key: String, value: String) = putString(key, value)
}
