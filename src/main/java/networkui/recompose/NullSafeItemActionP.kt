package networkui.recompose

import Ra.A_2

/**
 * Null-safe action executing when an item is present.
 */
class NullSafeItemActionP(
    private val item: A_2<*, *, *>?,
    private val action: Function1<A_2<*, *, *>, Unit>
) : Function0<Unit> {
    override fun invoke() {
        // Smart cast works because item is a private val; null skips the action.
        if (item != null) {
            action.invoke(item)
        }
    }
}
