package app.search

import kotlin.jvm.internal.Lambda
import people.model.WebAddEntity

/**
 * A lambda that ignores a single search item.
 */
object ItemIgnoreLambda : Lambda<Unit>(1), Function1<WebAddEntity, Unit> {
    /**
     * Ignores the item.
     */
    fun accept(it: WebAddEntity) {
    }

    /**
     * Delegates to accept, so both entry points do nothing alike.
     */
    override fun invoke(it: WebAddEntity) {
        accept(it)
    }
}
