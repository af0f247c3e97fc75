package app.search

import kotlin.jvm.internal.Lambda
import people.model.AppEntity

/**
 * A lambda that forwards a search item click.
 */
class SearchItemAction(
    private val onClick: Function1<AppEntity, Unit>,
    private val target: AppEntity
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Sends the target item to the consumer.
     */
    override fun invoke() {
        // Always sends the entity captured at construction, not one chosen later.
        onClick(target)
    }
}
