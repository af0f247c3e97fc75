package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda that reads an item by index when invoked.
 */
class ListGetterLambda(private val list: List<Any>) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * Reads the item at the given index and returns null.
     */
    override fun invoke(index: Int): Any? {
        // The read still throws for an index outside the list.
        list[index]
        return null
    }
}
