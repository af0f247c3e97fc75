/*
 * Declares storage of boolean and string configuration values that callers set and read back by
 * id.
 */
package configuration

/**
 * Runtime configuration values by id.
 */
interface CardBackground {
    fun addBoolConfig(id: String, value: Boolean)
    fun addStringConfig(id: String, value: String)
    fun getBoolConfig(id: String): Boolean
    fun getStringConfig(id: String): String
}
