package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda that maps each item in a fixed list by index.
 */
class IndexedMapper(
    private val mapper: Function1<Any?, Any?>,
    private val items: List<Any>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * Maps the item at the supplied index.
     */
    override fun invoke(index: Int): Any? {
        // Throws for an index outside items; mapper gets the stored element as is.
        return mapper.invoke(items[index])
    }
}
