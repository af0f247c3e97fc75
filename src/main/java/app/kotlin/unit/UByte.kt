package app.kotlin.unit

/**
 * An unsigned byte.
 *
 * @property data internal [Byte] value.
 */
@JvmInline
@Suppress("NOTHING_TO_INLINE")
public value class UByte @PublishedApi internal constructor(public val data: Byte) :
    Comparable<UByte> {
    /**
     * Masking with 0xFF reads the byte as 0..255, so data -1 sorts and prints as 255.
     */
    @Suppress("OVERRIDE_BY_INLINE")
    override inline operator fun compareTo(other: UByte): Int = (data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF)

    override fun toString(): String = (data.toInt() and 0xFF).toString()

    /**
     * Companion object for [UByte].
     */
    public companion object
}
