package networkui.recompose

import Ra.A_2

/**
 * Null-safe action invoked only when an item is present.
 */
class NullSafeItemActionS(
    private val item: A_2<*, *, *>?,
    private val action: Function1<A_2<*, *, *>, Unit>
) : Function0<Unit> {
    override fun invoke() {
        // Does nothing when item is null; otherwise hands the item to action.
        item?.let { action.invoke(it) }
    }
}
