package networkui.recompose

/**
 * Adapts a plain callback into a class instance that simply calls it.
 */
internal class ForwardInvokeAction(
    private val onInvoke: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onInvoke()
    }
}
