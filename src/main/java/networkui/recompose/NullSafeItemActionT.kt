package networkui.recompose

import Ra.A_2

/**
 * Null-safe action invoking when item present.
 */
class NullSafeItemActionT(
    private val item: A_2<*, *, *>?,
    private val action: Function1<A_2<*, *, *>, Unit>
) : Function0<Unit> {
    override fun invoke() {
        // A null item skips action entirely, so the call has no effect.
        item?.let { action.invoke(it) }
    }
}
