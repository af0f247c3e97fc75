package app.search

import kotlin.jvm.internal.Lambda
import people.model.AppEntity

/**
 * A lambda that ignores an app entity and indexes.
 */
object SearchItemIndexIgnoreLambda : Lambda<Unit>(3), Function3<AppEntity, Int, Int, Unit> {
    /**
     * Ignores the app entity and indexes.
     */
    fun accept(app: AppEntity, first: Int, second: Int) {
    }

    /**
     * Delegates to the empty accept; the entity and both indexes go unused.
     */
    override fun invoke(app: AppEntity, first: Int, second: Int) {
        accept(app, first, second)
    }
}
