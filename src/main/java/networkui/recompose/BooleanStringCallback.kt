package networkui.recompose

/**
 * Functional object that forwards a Boolean onto a 3-arity callback with fixed String parameters.
 */
class BooleanStringCallback(
    private val callback: Function3<Boolean, String, String, Unit>,
    private val first: String?,
    private val second: String?
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // A null first or second reaches the callback as the string "null".
        callback.invoke(value, first.toString(), second.toString())
    }
}
