package app.search

import kotlin.jvm.internal.Lambda
import people.model.AppEntity

/**
 * A lambda that receives a search app entity.
 */
object SearchItemConsumer : Lambda<Unit>(1), Function1<AppEntity, Unit> {
    /**
     * Receives the app entity.
     */
    fun accept(it: AppEntity) {
    }

    /**
     * Delegates to accept, which is empty, so nothing is received.
     */
    override fun invoke(it: AppEntity) {
        accept(it)
    }
}
