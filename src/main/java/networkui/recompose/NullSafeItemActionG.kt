package networkui.recompose

import Ra.A_2

/**
 * Null-safe action executing when an item is present.
 */
class NullSafeItemActionG(
    private val item: A_2<*, *, *>?,
    private val action: Function1<A_2<*, *, *>, Unit>
) : Function0<Unit> {
    override fun invoke() {
        // Null item means the action never runs; otherwise it receives the item.
        item?.let { action.invoke(it) }
    }
}
