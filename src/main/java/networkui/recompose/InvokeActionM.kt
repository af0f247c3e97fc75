package networkui.recompose

/**
 * Stores a no-arg Function0<Unit> and invokes it.
 */
class InvokeActionM(
    private val action: Function0<Unit>
) : Function0<Unit> {
    override fun invoke() {
        // Delegates straight to the stored action; exceptions propagate to the caller.
        action.invoke()
    }
}
