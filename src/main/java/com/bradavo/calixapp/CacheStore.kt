package com.bradavo.calixapp

/**
 * Synchronous key-value store; the application's runtime state is one.
 */
interface CacheStore {
    fun clear()
    fun getBoolean(key: String): Boolean
    fun getInt(key: String): Int
    fun getObject(key: String): Any
    fun getString(key: String): String
    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)
    fun putObject(key: String, value: Any)
    fun putString(key: String, value: String)

    // Object values under the shorter names the callers use.
    operator fun get(key: String): Any = getObject(key)
    fun put(key: String, value: Any) = putObject(key, value)
    fun read(key: String): Any = getObject(key)
    fun getBooleanValue(key: String): Boolean = getBoolean(key)
}

// Runtime state has the same API as the cache store.
typealias RuntimeState = CacheStore
