package networkui.recompose

/**
 * General-purpose adapter that forwards a Boolean together with two constant strings to a callback.
 */
class BooleanStringCallbackR(
    private val callback: Function3<Boolean, String, String, Unit>,
    private val first: String?,
    private val second: String?
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // Null strings become "null" through toString before they reach the callback.
        callback.invoke(value, first.toString(), second.toString())
    }
}
