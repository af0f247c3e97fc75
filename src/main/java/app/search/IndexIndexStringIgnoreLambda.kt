package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda that ignores two indexes and a text value.
 */
object IndexIndexStringIgnoreLambda : Lambda<Unit>(3), Function3<Int, Int, String, Unit> {
    /**
     * Ignores the indexes and text.
     */
    fun accept(i: Int, index: Int, text: String) {
    }

    /**
     * Delegates to the empty accept; none of the three values are read.
     */
    override fun invoke(i: Int, index: Int, text: String) {
        accept(i, index, text)
    }
}
