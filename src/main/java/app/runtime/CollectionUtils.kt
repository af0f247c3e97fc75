/*
 * Copies the map before wrapping it, so later changes to the source don't show through.
 */
package app.runtime

import java.util.Collections

/**
 * Read-only copies of collections.
 */
object CollectionUtils {
    fun <K, V> toImmutableMap(map: Map<K, V>): Map<K, V> = Collections.unmodifiableMap(LinkedHashMap(map))
}
