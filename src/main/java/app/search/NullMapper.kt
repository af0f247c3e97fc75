package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda that maps any value to null.
 */
object NullMapper : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * Returns null for the supplied value.
     */
    override fun invoke(it: Any?): Nothing? {
        // The argument is never read; every input, null included, yields null.
        return null
    }
}
