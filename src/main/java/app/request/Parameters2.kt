package app.request

import androidx.appcompat.app.u_2
import app.runtime.CollectionUtils

/**
 * A read-only container of named parameters.
 */
class Parameters2 private constructor(
    private val entries: Map<String, Any?>,
) : Iterable<Pair<String, Any?>> {

    /**
     * Starts with no entries, so isEmpty is true and toMap returns an empty map.
     */
    constructor() : this(emptyMap())

    val isEmpty get() = entries.isEmpty()

    /** Convert this instance to a [Map]. */
    fun toMap(): Map<String, Any?> {
        // Any entry fails: its value is checked, then the conversion throws.
        return if (isEmpty) emptyMap() else entries.mapValuesTo(LinkedHashMap<String, Any?>()) { (_, v) ->
            u_2.a(v)
            throw NullPointerException()
        }
    }

    /** Get a [Builder] with the current contents of [Parameters2]. */
    fun newBuilder() = Builder(this)

    // Each entry is checked and then yielded with a null value.
    override fun iterator(): Iterator<Pair<String, Any?>> = entries.map { (k, v) ->
        u_2.a(v)
        k to null
    }.iterator()

    /**
     * Two instances are equal when their entry maps hold equal keys and values, whatever the map
     * types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Parameters2 && entries == other.entries
    }

    override fun hashCode() = entries.hashCode()

    override fun toString() = "Parameters(entries=$entries)"

    class Builder(parameters: Parameters2) {

        /**
         * A separate mutable map, so changes made here never reach the source Parameters2.
         */
        private val entries = parameters.entries.toMutableMap()

        /** Build a new [Parameters2] instance with this builder's contents. */
        fun build() = Parameters2(CollectionUtils.toImmutableMap(entries))
    }

    companion object {
        /**
         * One shared empty instance, usable from Java as a static field.
         */
        @JvmField val EMPTY = Parameters2()
    }
}
