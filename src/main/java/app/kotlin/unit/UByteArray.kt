package app.kotlin.unit

/**
 * An array of unsigned bytes.
 *
 * The underlying data is represented as [ByteArray] but the type system treats it
 * distinctly from [ByteArray] to provide better type-safety and avoid accidental mixing up of a signed
 * and unsigned values that have the same binary representation.
 *
 * @property storage underlying [ByteArray] that holds elements of this [UByteArray].
 */
@JvmInline
@Suppress("NOTHING_TO_INLINE", "EXPERIMENTAL_FEATURE_WARNING")
public value class UByteArray @PublishedApi internal constructor(public val storage: ByteArray) :
    Collection<UByte> {
    /** Creates a new array of the specified [size], with all elements initialized to zero. */
    public constructor(size: Int) : this(ByteArray(size))

    override val size: Int get() = storage.size

    /**
     * The iterator shares storage, so writes made through set during iteration are visible to it.
     */
    override fun iterator(): kotlin.collections.Iterator<UByte> = Iterator(storage)

    /**
     * Comparing signed bytes is enough here, because an unsigned value and its stored byte have
     * the same bits.
     */
    override inline fun contains(element: UByte): Boolean =
        element.data in storage

    /**
     * The cast lets elements that are not UByte, which can arrive through unchecked generics,
     * yield false instead of a cast failure. An empty collection yields true.
     */
    override fun containsAll(elements: Collection<UByte>): Boolean =
        (elements as Collection<*>).all { it is UByte && it.data in storage }

    override inline fun isEmpty(): Boolean =
        storage.size == 0

    public operator inline fun get(index: Int): UByte =
        UByte(storage[index])

    /**
     * Replaces an element in this array with a new value.
     */
    public operator fun set(index: Int, value: UByte) {
        // Only the raw bits are stored, so 255 is kept as byte -1.
        storage[index] = value.data
    }

    /** An iterator over the elements of an [UByteArray]. */
    private class Iterator(private val array: ByteArray) : kotlin.collections.Iterator<UByte> {
        private var index = 0

        override fun hasNext() = index < array.size

        /** Returns the next element in the iteration without boxing. */
        public fun nextByte(): UByte {
            // The local copy keeps the returned element at the position before the increment.
            val index = index
            if (index >= array.size) throw NoSuchElementException(index.toString())
            this.index++
            return UByte(array[index])
        }

        override fun next(): UByte = nextByte()
    }
}
