package app.search

import kotlin.jvm.internal.Lambda

/**
 * A lambda that ignores three search-item values.
 */
object ThreeArgIgnoreLambda : Lambda<Unit>(3), Function3<Int, String, String, Unit> {
    /**
     * Ignores the values.
     */
    fun accept(index: Int, url: String, id: String) {
    }

    /**
     * All three values are dropped; the call has no other effect.
     */
    override fun invoke(index: Int, url: String, id: String) {
        accept(index, url, id)
    }
}
