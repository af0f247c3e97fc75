package networkui.recompose

/**
 * Wraps a callback in its own class; each invoke runs the callback once.
 */
internal class InvokeWrapperAction(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
