/*
 * Holds tags built only through of, which passes the map to CollectionUtils.toImmutableMap, or the
 * shared EMPTY; equality, hash and text use just that map.
 */
package app.request

import app.runtime.CollectionUtils

/** A container for tags. */
class Tags private constructor(
    val tags: Map<String, Any?>,
) {
    companion object {
        @JvmField val EMPTY = Tags(emptyMap())

        fun of(tags: Map<String, Any?>) = Tags(CollectionUtils.toImmutableMap(tags))
    }

    override fun equals(other: Any?) = other is Tags && tags == other.tags

    override fun hashCode() = tags.hashCode()

    override fun toString() = "Tags(tags=$tags)"
}
