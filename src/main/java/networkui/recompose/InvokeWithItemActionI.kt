package networkui.recompose

import Ra.A_2

/** Functional object that invokes a consumer with a fixed item. */
class InvokeWithItemActionI(
    private val action: Function1<A_2<*, *, *>, Unit>,
    private val item: A_2<*, *, *>
) : Function0<Unit> {
    override fun invoke() {
        // Passes the same item on every call; it is fixed at construction.
        action.invoke(item)
    }
}
