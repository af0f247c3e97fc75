package networkui.recompose

/**
 * Functional object that simply forwards a Boolean value to a consumer.
 */
class BooleanForwarder(
    private val callback: Function1<Boolean, Unit>
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // Forwards the value unchanged; both true and false reach the callback.
        callback.invoke(value)
    }
}
