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
    // An object value, or else the flag stored under the key.
    operator fun get(key: String): Any = getObject(key).let { if (it == Unit) getBoolean(key) else it }
    fun getValue(key: String): Any = get(key)
    fun isEnabled(key: String): Boolean = getBoolean(key)
    fun put(key: String, value: Any) = putObject(key, value)
    fun read(key: String): Any = getObject(key)
    fun getBooleanValue(key: String): Boolean = getBoolean(key)
    fun getFlag(key: String): Boolean = getBoolean(key)
    fun set(key: String, value: Any) = put(key, value)
    // Whether an object value was put under the key.
    fun has(key: String): Boolean = getObject(key) != Unit
}

// Runtime state has the same API as the cache store.
typealias RuntimeState = CacheStore

// The persistent store under the name some screens give it.
typealias IKeyValueStore = app.prefs.KeyValueStore
