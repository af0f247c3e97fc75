package networkui.recompose

/**
 * Adapter that forwards a Boolean together with two string arguments to a callback.
 */
class BooleanStringCallbackO(
    private val callback: Function3<Boolean, String, String, Unit>,
    private val first: String?,
    private val second: String?
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // Null first or second values are passed on as the string "null".
        callback.invoke(value, first.toString(), second.toString())
    }
}
