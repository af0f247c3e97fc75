/*
 * Pairs the text shown for a location with a separate key string, and equality compares both.
 */
package location

data class Location(val displayName: String, val key: String)
