package networkui.recompose

import Ra.A_2

/**
 * Forwards a Boolean and a component of the item to a callback.
 */
class BooleanItemForwarder(
    private val callback: Function2<Boolean, Any?, Unit>,
    private val item: A_2<*, *, *>
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // item.f() is evaluated again on every call, not once at construction.
        callback.invoke(value, item.f())
    }
}
