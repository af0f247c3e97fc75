package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda that ignores an index and text value.
 */
object IndexStringIgnoreLambda : Lambda<Unit>(2), Function2<Int, String, Unit> {
    /**
     * Ignores the index and text.
     */
    fun accept(index: Int, it: String) {
    }

    /**
     * Delegates to the empty accept; index and text go unused.
     */
    override fun invoke(index: Int, it: String) {
        accept(index, it)
    }
}
