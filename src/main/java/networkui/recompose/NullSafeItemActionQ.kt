package networkui.recompose

import Ra.A_2

/**
 * Null-safe action executing when an item is present.
 */
class NullSafeItemActionQ(
    private val item: A_2<*, *, *>?,
    private val action: Function1<A_2<*, *, *>, Unit>
) : Function0<Unit> {
    override fun invoke() {
        // The action runs only for a non-null item and receives that item.
        item?.let { action.invoke(it) }
    }
}
