package networkui.recompose

import Ra.A_2

/**
 * Null-safe action executing when an item is present.
 */
class NullSafeItemActionF(
    private val item: A_2<*, *, *>?,
    private val action: Function1<A_2<*, *, *>, Unit>
) : Function0<Unit> {
    override fun invoke() {
        // With a null item the action is skipped and nothing happens.
        item?.let { action.invoke(it) }
    }
}
