package app.kotlin.unit

/**
 * An unsigned 32-bit integer.
 *
 * @property data internal [Int] value.
 */
@JvmInline
@Suppress("NOTHING_TO_INLINE")
public value class UInt @PublishedApi internal constructor(public val data: Int) :
    Comparable<UInt> {
    /** Companion object for [UInt]. */
    public companion object
    /**
     * Compares as unsigned, so data -1 (0xFFFFFFFF) ranks above Int.MAX_VALUE.
     */
    @Suppress("OVERRIDE_BY_INLINE")
    override inline operator fun compareTo(other: UInt): Int = data.toUInt().compareTo(other.data.toUInt())

    /**
     * Masking the Long gives 0..4294967295, so data -1 prints "4294967295".
     */
    override fun toString(): String = (data.toLong() and 0xFFFFFFFFL).toString()

}
