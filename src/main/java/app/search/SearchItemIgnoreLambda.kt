package app.search

import kotlin.jvm.internal.Lambda
import people.model.AppEntity

/**
 * A lambda that ignores a search app entity.
 */
object SearchItemIgnoreLambda : Lambda<Unit>(1), Function1<AppEntity, Unit> {
    /**
     * Ignores the app entity.
     */
    fun accept(it: AppEntity) {
    }

    /**
     * Delegates to the empty accept; the entity is never read.
     */
    override fun invoke(it: AppEntity) {
        accept(it)
    }
}
