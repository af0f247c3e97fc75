package networkui.recompose

import Ra.A_2

/** Functional object that invokes a consumer with a fixed item. */
class InvokeWithItemActionJ(
    private val action: Function1<A_2<*, *, *>, Unit>,
    private val item: A_2<*, *, *>
) : Function0<Unit> {
    override fun invoke() {
        // The item never changes between calls, so each call sees it unchanged.
        action.invoke(item)
    }
}
